package kr.co.elroNix.LibSpinnerCom.protocol;

import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.SystemDefaultHttpClient;

/**
 * 앱 전체가 함께 쓰는 HttpClient. It follows the system's proxy settings and keeps its cookies
 * until shutdown.
 */
public class SpinnerHttpClient {
	private static AbstractHttpClient instance = null;

	public static synchronized HttpClient getInstance() {
		if (instance == null) {
			instance = new SystemDefaultHttpClient();
		}
		return instance;
	}

	/**
	 * The shared client's cookies, or null while there is no client.
	 */
	public static synchronized CookieStore getCookieStore() {
		return instance == null ? null : instance.getCookieStore();
	}

	/**
	 * Closes the shared client's connections; the next getInstance makes a new client.
	 */
	public static synchronized void shutdown() {
		if (instance != null) {
			instance.getConnectionManager().shutdown();
			instance = null;
		}
	}
}

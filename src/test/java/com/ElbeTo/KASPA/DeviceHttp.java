/*
 * Replaces the JVM's http: handler with one that wraps each connection of the JDK's own handler.
 * The wrapper passes every overridden call through, except chunked streaming mode, which is
 * applied only when output is enabled. install must run before any http: URL is opened, and it
 * takes effect once per JVM.
 */
package com.ElbeTo.KASPA;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.Map;

/**
 * The simulated device's http: URLs. As on a phone, a streaming mode set on a request that sends
 * no body is ignored; the JDK's connection refuses to read then. All else is the JDK's.
 */
final class DeviceHttp extends URLStreamHandler {
	/**
	 * URL.setURLStreamHandlerFactory may be set only once per JVM, and a second call throws. This
	 * flag keeps repeated install calls from reaching it.
	 */
	private static boolean installed;
	/**
	 * The JDK's own http handler, which does the real network work.
	 */
	private final URLStreamHandler jdk;

	private DeviceHttp() throws ReflectiveOperationException {
		// The handler class is internal to the JDK, so it is loaded by name through reflection. A
		// failure surfaces from install as IllegalStateException.
		jdk = (URLStreamHandler) Class.forName("sun.net.www.protocol.http.Handler").getDeclaredConstructor().newInstance();
	}

	static synchronized void install() {
		if (!installed) {
			try {
				DeviceHttp http = new DeviceHttp();
				// Returns null for every protocol but http, so the JVM keeps its default handlers
				// for those.
				URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) ? http : null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			// Set only after the factory is in place, so a failed install can be retried.
			installed = true;
		}
	}

	@Override
	protected URLConnection openConnection(URL u) throws IOException {
		// The inner URL is bound to the JDK handler, so opening it does not come back through this
		// handler and loop. The cast holds because that handler opens HttpURLConnection objects.
		return new Connection((HttpURLConnection) new URL(null, u.toString(), jdk).openConnection());
	}

	@Override
	protected URLConnection openConnection(URL u, Proxy p) throws IOException {
		return new Connection((HttpURLConnection) new URL(null, u.toString(), jdk).openConnection(p));
	}

	/**
	 * Delegates each overridden call to the JDK connection c.
	 */
	static final class Connection extends HttpURLConnection {
		private final HttpURLConnection c;

		Connection(HttpURLConnection c) {
			// The superclass only needs the URL; the overridden calls use c's state.
			super(c.getURL());
			this.c = c;
		}

		@Override
		public void setChunkedStreamingMode(int chunk) {
			// Mode is dropped unless doOutput is already true. So setDoOutput(true) must come
			// before setChunkedStreamingMode: in the other order the request is sent without
			// chunking.
			if (c.getDoOutput()) {
				c.setChunkedStreamingMode(chunk);
			}
		}

		@Override public void connect() throws IOException { c.connect(); }
		@Override public void disconnect() { c.disconnect(); }
		@Override public boolean usingProxy() { return c.usingProxy(); }
		@Override public InputStream getInputStream() throws IOException { return c.getInputStream(); }
		@Override public InputStream getErrorStream() { return c.getErrorStream(); }
		@Override public OutputStream getOutputStream() throws IOException { return c.getOutputStream(); }
		@Override public int getResponseCode() throws IOException { return c.getResponseCode(); }
		@Override public String getResponseMessage() throws IOException { return c.getResponseMessage(); }
		@Override public int getContentLength() { return c.getContentLength(); }
		@Override public long getContentLengthLong() { return c.getContentLengthLong(); }
		@Override public String getContentType() { return c.getContentType(); }
		@Override public String getHeaderField(String name) { return c.getHeaderField(name); }
		@Override public String getHeaderField(int n) { return c.getHeaderField(n); }
		@Override public String getHeaderFieldKey(int n) { return c.getHeaderFieldKey(n); }
		@Override public Map<String, List<String>> getHeaderFields() { return c.getHeaderFields(); }
		@Override public void setConnectTimeout(int timeout) { c.setConnectTimeout(timeout); }
		@Override public int getConnectTimeout() { return c.getConnectTimeout(); }
		@Override public void setReadTimeout(int timeout) { c.setReadTimeout(timeout); }
		@Override public int getReadTimeout() { return c.getReadTimeout(); }
		@Override public void setDoOutput(boolean doOutput) { c.setDoOutput(doOutput); }
		@Override public boolean getDoOutput() { return c.getDoOutput(); }
		@Override public void setRequestMethod(String method) throws java.net.ProtocolException { c.setRequestMethod(method); }
		@Override public String getRequestMethod() { return c.getRequestMethod(); }
		@Override public void setRequestProperty(String key, String value) { c.setRequestProperty(key, value); }
		@Override public void addRequestProperty(String key, String value) { c.addRequestProperty(key, value); }
		@Override public String getRequestProperty(String key) { return c.getRequestProperty(key); }
		@Override public void setUseCaches(boolean useCaches) { c.setUseCaches(useCaches); }
		@Override public void setInstanceFollowRedirects(boolean follow) { c.setInstanceFollowRedirects(follow); }
		@Override public void setFixedLengthStreamingMode(int length) { c.setFixedLengthStreamingMode(length); }
	}
}

package kr.co.elroNix.LibSpinner.MainUI;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ElbeTo.KASPA.Host;
import com.ElbeTo.KASPA.R;

import example.ExampleMain;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.robolectric.Robolectric;

/** Drives the library's example main screen as a user and its web pages would. */
public class ExampleHost {
	/** Starts the example (with or without the DRM) and lets its 3-second intro pass. */
	public static ExampleMain start(boolean drm) {
		ExampleMain main = Robolectric.buildActivity(ExampleMain.class, new Intent().putExtra("use_drm", drm)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return main;
	}

	/** A finger put down on view v. */
	public static void touch(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Host.idle();
	}

	public static SpinnerWeb web(ExampleMain main) {
		return (SpinnerWeb) main.findViewById(R.id.ex_web);
	}

	/**
	 * Signs in: the login request goes to the web view, whose page the service answers; the
	 * answer's <ocu> part comes back through the page's script interface, as on a device.
	 */
	public static void signIn(ExampleMain main, String id, String password) throws Exception {
		((EditText) main.findViewById(R.id.ex_login_id)).setText(id);
		((EditText) main.findViewById(R.id.ex_login_pw)).setText(password);
		touch(main.findViewById(R.id.ex_login_btn));
		String page;
		try (InputStream in = new URL(shadowOf(web(main)).getLastLoadedUrl()).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		String ocu = page.substring(page.indexOf("<ocu>"), page.indexOf("</ocu>") + 6);
		((SpinnerWeb.JavaScriptInterface) shadowOf(web(main)).getJavascriptInterface("web")).returnXml(ocu);
		Host.idle();
	}

	/** A page's link to url, handed to the web view's client as a page would. */
	public static void command(ExampleMain main, String url) {
		SpinnerWeb web = web(main);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		Host.idle();
	}

	/** The content-info page of a content, as a page's command gives it (without "http://"). */
	public static String info(String contentId) {
		return "www.academy.example/smartapp/spinner-content.php?uid=kim&lecture_code=L100&content_id=" + contentId;
	}
}

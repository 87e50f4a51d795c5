package com.ElbeTo.KASPA;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElbeTo.KASPA.down.DownMain;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's activity stack: it starts what an activity asked for and hands a finished
 * activity's result back to the one that started it, as the system would.
 */
public class Host {
	/**
	 * Starts the app as its launcher does: DownMain shows Splash, which closes after its 3
	 * seconds, and then the login screen.
	 */
	public static LoginActivity launch() {
		DownMain main = Robolectric.buildActivity(DownMain.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Splash splash = next(main, Splash.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		if (!splash.isFinishing()) {
			throw new AssertionError("splash still open");
		}
		result(splash, main);
		return next(main, LoginActivity.class);
	}

	/** Starts the activity that parent asked for last. */
	public static <T extends Activity> T next(Activity parent, Class<T> expected) {
		Intent intent = shadowOf(parent).peekNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent + ", not " + expected.getSimpleName());
		}
		shadowOf(parent).getNextStartedActivity();
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Hands child's result to parent, as the system does when child finishes. */
	public static void result(Activity child, Activity parent) {
		ShadowActivity sc = shadowOf(child);
		shadowOf(parent).receiveResult(child.getIntent(), sc.getResultCode(), sc.getResultIntent());
		idle();
	}

	/** Runs the main looper until cond holds, letting worker threads finish. */
	public static void waitFor(Callable<Boolean> cond) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!cond.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out");
				}
				idle();
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every visible text of a view tree, one a line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			CharSequence t = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (t != null && t.length() > 0) {
				sb.append(t).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}

package com.ElbeTo.KASPA;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ElbeTo.KASPA.down.DownMain;

import academy.AcademyServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's activity stack: it starts what an activity asked for and hands a finished
 * activity's result back to the one that started it, as the system would.
 */
public class Host {
	/**
	 * Starts the app as its launcher does: DownMain shows Splash, which closes after its 3
	 * seconds; DownMain has then asked for the login screen.
	 */
	public static DownMain launch() {
		DownMain main = Robolectric.buildActivity(DownMain.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Splash splash = next(main, Splash.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		if (!splash.isFinishing()) {
			throw new AssertionError("splash still open");
		}
		result(splash, main);
		return main;
	}

	/** Starts the academy service stand-in, with the app's fixed host pointed at it. */
	public static AcademyServer server() throws IOException {
		return new AcademyServer(new File("stubs/server/academy.tsv")).start();
	}

	/** Types the id and password on the login screen and taps the login button. */
	public static void signIn(LoginActivity login, String id, String password) {
		((EditText) login.findViewById(R.id.editText1)).setText(id);
		((EditText) login.findViewById(R.id.editText2)).setText(password);
		login.findViewById(R.id.button1).performClick();
	}

	/** Launches the app and signs in; DownMain then shows the user's lectures. */
	public static DownMain signedIn(String id, String password) {
		DownMain main = launch();
		LoginActivity login = next(main, LoginActivity.class);
		signIn(login, id, password);
		waitFor(login::isFinishing);
		result(login, main);
		waitFor(() -> list(main).getCount() > 0);
		return main;
	}

	/** The list of a DownActivity screen. */
	public static ListView list(Activity act) {
		return (ListView) act.findViewById(android.R.id.list);
	}

	/** Taps row position of a DownActivity screen's list. */
	public static void tapRow(Activity act, int position) {
		ListView list = list(act);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Taps a button (by id) of row position of a DownActivity screen's list. */
	public static void tapRowButton(Activity act, int position, int id) {
		ListView list = list(act);
		list.getAdapter().getView(position, null, list).findViewById(id).performClick();
	}

	/** Starts the activity that parent asked for, once it has asked. */
	public static <T extends Activity> T next(Activity parent, Class<T> expected) {
		return Robolectric.buildActivity(expected, started(parent, expected)).setup().get();
	}

	/** Waits until parent has asked for an activity, and takes its intent. */
	public static Intent started(Activity parent, Class<?> expected) {
		waitFor(() -> shadowOf(parent).peekNextStartedActivity() != null);
		Intent intent = shadowOf(parent).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent + ", not " + expected.getSimpleName());
		}
		return intent;
	}

	/** Hands child's result to parent, as the system does when child finishes. */
	public static void result(Activity child, Activity parent) {
		ShadowActivity sc = shadowOf(child);
		shadowOf(parent).receiveResult(child.getIntent(), sc.getResultCode(), sc.getResultIntent());
		idle();
	}

	/** Waits for the dialog that shows message, and gives it. */
	public static AlertDialog dialog(String message) {
		AlertDialog[] found = new AlertDialog[1];
		Host.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
					found[0] = (AlertDialog) d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Answers yes on the alert dialog shown last, which must have this title. */
	public static void answerYes(String title) {
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		if (!title.equals(String.valueOf(shadowOf(ask).getTitle()))) {
			throw new AssertionError("dialog " + shadowOf(ask).getTitle() + ", not " + title);
		}
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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

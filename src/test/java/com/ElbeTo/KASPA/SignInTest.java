/*
 * Tests signing in against the academy service. A right password shows the user's two lectures and
 * stores the uid. A wrong or empty password keeps the login screen with the server's message. An
 * error status must not leak the password into the KASPA log. Back on login closes the app, and
 * auto login signs in alone on the next launch.
 */
package com.ElbeTo.KASPA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;

import com.ElbeTo.KASPA.common.XVariables;
import com.ElbeTo.KASPA.down.DownMain;
import com.ElbeTo.KASPA.down.XListItem;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends WithService {
	@Test
	public void rightPasswordClosesLoginAndShowsTheLectureList() {
		DownMain main = Host.signedIn("kim", "1234");
		ListView list = Host.list(main);
		// The service data for kim gives exactly two lectures, in this order.
		assertEquals(2, list.getCount());
		assertEquals("영어 회화", ((XListItem) list.getItemAtPosition(0)).getTitle());
		assertEquals("토익 패키지", ((XListItem) list.getItemAtPosition(1)).getTitle());
		assertEquals("kim", XVariables.getInstance(main).get("uid"));
	}

	@Test
	public void wrongOrEmptyPasswordKeepsLoginAndShowsTheServersMessage() {
		// Both a wrong and an empty password expect the same server message.
		for (String password : new String[] { "wrong", "" }) {
			LoginActivity login = Host.next(Host.launch(), LoginActivity.class);
			// Clears earlier toasts, so the wait below sees only this round's toast.
			ShadowToast.reset();
			Host.signIn(login, "kim", password);
			Host.waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals("비밀번호가 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
			assertFalse(login.isFinishing());
		}
	}

	@Test
	public void anErrorStatusFromTheServerLogsNoPassword() throws Exception {
		// Port 0 picks a free port. The handler answers 500 with -1, which means no body.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", ex -> {
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		failing.start();
		try {
			LoginActivity login = Host.next(Host.launch(), LoginActivity.class);
			// Set after launch and before signing in, so it is in place for the sign-in request.
			System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
			Host.signIn(login, "kim", "1234");
			Host.waitFor(() -> ShadowLog.getLogsForTag("KASPA").stream().anyMatch(l -> l.type == Log.ERROR));
			for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("KASPA")) {
				// Every KASPA log line is checked, not just the error.
				assertFalse(l.msg, l.msg.contains("pwd=1234"));
			}
		} finally {
			// Stopping in finally frees the server even when an assertion fails.
			failing.stop(0);
		}
	}

	@Test
	public void backOnLoginClosesTheApp() {
		DownMain main = Host.launch();
		LoginActivity login = Host.next(main, LoginActivity.class);
		login.onBackPressed();
		// DownMain only sees the back press through the login result it is handed here.
		Host.result(login, main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void autoLoginSignsInAloneOnTheNextStart() {
		LoginActivity login = Host.next(Host.launch(), LoginActivity.class);
		login.findViewById(R.id.toggleButton1).performClick();
		Host.signIn(login, "kim", "1234");
		Host.waitFor(login::isFinishing);

		// A second launch of the app, now with auto login saved.
		DownMain main = Host.launch();
		LoginActivity again = Host.next(main, LoginActivity.class);
		assertEquals("kim", ((EditText) again.findViewById(R.id.editText1)).getText().toString());
		// No tap is made here, so the login must close on its own.
		Host.waitFor(again::isFinishing);
		Host.result(again, main);
		Host.waitFor(() -> Host.list(main).getCount() == 2);
	}
}

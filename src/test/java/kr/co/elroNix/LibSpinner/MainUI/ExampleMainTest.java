package kr.co.elroNix.LibSpinner.MainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ElbeTo.KASPA.Host;
import com.ElbeTo.KASPA.HostApp;
import com.ElbeTo.KASPA.R;
import com.ElbeTo.KASPA.WithService;

import example.ExampleMain;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import kr.co.elroNix.LibSpinner.DownBox.DatabaseHandler;
import kr.co.elroNix.LibSpinner.DownBox.DownContent;
import kr.co.elroNix.LibSpinnerCom.com.AppInfo;
import kr.co.elroNix.LibSpinnerCom.com.Crypto;
import kr.co.elroNix.LibSpinnerCom.com.Keys;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.videolan.vlc.gui.video.VideoPlayerActivity4;

public class ExampleMainTest extends WithService {
	/**
	 * Only VISIBLE counts as shown; GONE and INVISIBLE both count as hidden.
	 */
	static boolean shown(ExampleMain main, int id) {
		return main.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static String message(AlertDialog d) {
		// valueOf turns a null message into "null", so an assert fails with a value instead of
		// throwing.
		return String.valueOf(shadowOf(d).getMessage());
	}

	@Test
	public void introThenLoginThenSignInOpensTheWebScreen() throws Exception {
		ExampleMain main = ExampleHost.start(true);
		// After the three seconds that start lets pass, the intro is hidden and the login layout
		// is up.
		assertFalse(shown(main, R.id.ex_intro));
		assertTrue(shown(main, R.id.ex_login_layout));
		ExampleHost.signIn(main, "kim", "1234");
		assertTrue(shown(main, R.id.ex_web_layout));
		assertFalse(shown(main, R.id.ex_login_layout));
		// A successful sign-in switches to the web layout and leaves the web view on a blank page.
		assertEquals("about:blank", shadowOf(ExampleHost.web(main)).getLastLoadedUrl());
		// URLs built by AppInfo carry a net parameter, whose value in this environment is w.
		assertTrue(AppInfo.getURL(main, "http://www.academy.example/").contains("&net=w&"));
	}

	@Test
	public void eachFailedSignInShowsItsOwnServerMessage() throws Exception {
		ExampleMain main = ExampleHost.start(true);
		ExampleHost.signIn(main, "kim", "wrong");
		// The dialog shows the message text the service sent, not a text of the app's own.
		assertEquals("비밀번호가 일치하지 않습니다.", message(ShadowAlertDialog.getLatestAlertDialog()));
		// The first dialog is dismissed before retrying, so the latest dialog read next is the one
		// from the second sign-in.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ExampleHost.signIn(main, "park", "1234");
		assertEquals("등록되지 않은 아이디입니다.", message(ShadowAlertDialog.getLatestAlertDialog()));
		// A failed sign-in keeps the login layout on screen.
		assertTrue(shown(main, R.id.ex_login_layout));
	}

	@Test
	public void newerVersionOffersAnOptionalOrAnEssentialUpdate() {
		// Setting recentVer before start makes the startup version check offer an optional update.
		server.recentVer = "2.0";
		ExampleMain later = ExampleHost.start(true);
		AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("새 버전이 있습니다.", message(optional));
		// Declining the optional update lets the intro go on, so three more seconds bring up the
		// login layout.
		optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(shown(later, R.id.ex_login_layout));

		ExampleMain now = ExampleHost.start(true);
		// Accepting the update opens the service's app URL and finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(server.appUrl, shadowOf(now).getNextStartedActivity().getDataString());
		assertTrue(now.isFinishing());

		// With essentialVer also raised, the update is required: the dialog has no negative button
		// and the login layout never shows.
		server.essentialVer = "2.0";
		ExampleMain must = ExampleHost.start(true);
		AlertDialog essential = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("필수 업데이트가 있습니다.", message(essential));
		assertEquals(View.GONE, essential.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shown(must, R.id.ex_login_layout));
	}

	@Test
	public void streamPlaysOrShowsTheDrmRefusal() throws Exception {
		ExampleMain drm = ExampleHost.start(true);
		ExampleHost.signIn(drm, "kim", "1234");
		ExampleHost.command(drm, "splay://" + ExampleHost.info("C1001"));
		// With the DRM the stream is refused and the DRM's own message is shown in a dialog.
		Host.dialog("콘텐트 조회 권한 없음");

		ExampleMain plain = ExampleHost.start(false);
		ExampleHost.signIn(plain, "kim", "1234");
		ExampleHost.command(plain, "splay://" + ExampleHost.info("C1001"));
		Intent vlc = Host.started(plain, VideoPlayerActivity4.class);
		assertEquals("http://www.academy.example/smartapp/media/C1001.mp4", vlc.getStringExtra("item_location"));

		// With userid overridden the stream must still start the player; finally removes the
		// variable even when that check fails.
		plain.putVariable("userid", "member_id");
		try {
			ExampleHost.command(plain, "splay://" + ExampleHost.info("C1001"));
			Host.started(plain, VideoPlayerActivity4.class);
		} finally {
			plain.remove("userid");
		}
	}

	@Test
	public void pageCommandsDownloadReportPlayAndDeleteTheContent() throws Exception {
		ExampleMain main = ExampleHost.start(true);
		ExampleHost.signIn(main, "kim", "1234");
		ExampleHost.command(main, "download://" + ExampleHost.info("C1001"));
		Host.waitFor(() -> shown(main, R.id.layer_complete));
		// getContents finds the row by user and content id; a finished download has status 1.
		DownContent row = new DatabaseHandler(main).getContents("kim", "C1001");
		assertEquals(1, row.get_status());
		// The stored path lacks the .spd ending that the encrypted file on disk carries.
		File stored = new File(row.get_contentpath() + ".spd");
		assertEquals(20480, stored.length());

		ExampleHost.command(main, "playercmd://getcontstatus|C1001");
		// getcontstatus answers through a JavaScript call on the page: P while the content is
		// downloaded, D once it is deleted (checked below).
		assertEquals("javascript:setcontplayer('C1001','P');", shadowOf(ExampleHost.web(main)).getLastLoadedUrl());

		ExampleHost.command(main, "downplay://" + ExampleHost.info("C1001"));
		// A downloaded content played through the DRM hands the player "1" as its location rather
		// than a file path.
		assertEquals("1", Host.started(main, VideoPlayerActivity4.class).getStringExtra("item_location"));

		ExampleHost.command(main, "downdel://C1001");
		assertEquals("javascript:setcontplayer('C1001','D');", shadowOf(ExampleHost.web(main)).getLastLoadedUrl());
		// downdel removes the stored file as well as reporting the new status to the page.
		assertFalse(stored.exists());

		ExampleHost.command(main, "downplay://" + ExampleHost.info("C1001"));
		// Once the content is deleted, downplay refuses with a toast; the toast comes later, so
		// the test waits for it.
		Host.waitFor(() -> "고객님이 다운로드 받은 파일이 아닙니다.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void webAndTelLinksOpenTheBrowserAndTheDialer() throws Exception {
		ExampleMain main = ExampleHost.start(true);
		ExampleHost.signIn(main, "kim", "1234");
		ExampleHost.command(main, "web://www.academy.example/notice");
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.academy.example/notice", browser.getDataString());
		// tel: links open the dialer with the number unchanged.
		ExampleHost.command(main, "tel:0212345678");
		Intent dialer = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dialer.getAction());
		assertEquals("tel:0212345678", dialer.getDataString());
	}

	@Test
	public void savedIdIsStoredEncryptedAndFillsTheNextStart() throws Exception {
		ExampleMain main = ExampleHost.start(true);
		ExampleHost.signIn(main, "kim", "1234");
		ExampleHost.touch(main.findViewById(R.id.ex_tab_config));
		assertTrue(shown(main, R.id.ex_config_layout));
		((CheckBox) main.findViewById(R.id.ex_config_saveid)).setChecked(true);
		ExampleHost.touch(main.findViewById(R.id.ex_config_back));
		assertTrue(shown(main, R.id.ex_web_layout));
		String saved = new String(Files.readAllBytes(new File(main.getFilesDir(), "userInfo.txt").toPath()));
		// The file must not hold the id in plain text, yet Crypto.decrypt must recover it exactly.
		assertFalse(saved.contains("kim"));
		assertEquals("kim", Crypto.decrypt(saved));

		ExampleMain next = ExampleHost.start(true);
		assertEquals("kim", ((EditText) next.findViewById(R.id.ex_login_id)).getText().toString());
		assertTrue(((CheckBox) next.findViewById(R.id.ex_login_saveid)).isChecked());

		// An emptied file must not stop the next start: the login layout still shows.
		Files.write(new File(main.getFilesDir(), "userInfo.txt").toPath(), new byte[0]);
		assertTrue(shown(ExampleHost.start(true), R.id.ex_login_layout));
	}

	@Test
	public void onMobileAStreamIsRefusedUnlessUseMobileIsOnThenItAsks() throws Exception {
		ExampleMain main = ExampleHost.start(false);
		ExampleHost.signIn(main, "kim", "1234");
		((HostApp) main.getApplication()).setNetwork(ConnectivityManager.TYPE_MOBILE);
		ExampleHost.command(main, "splay://" + ExampleHost.info("C1001"));
		Host.dialog(main.getString(R.string.msg_not_use_mobile));

		ExampleHost.touch(main.findViewById(R.id.ex_tab_config));
		((CheckBox) main.findViewById(R.id.ex_config_usemobile)).setChecked(true);
		ExampleHost.touch(main.findViewById(R.id.ex_config_back));
		ExampleHost.command(main, "splay://" + ExampleHost.info("C1001"));
		Host.dialog(main.getString(R.string.msg_use_mobile)).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Host.started(main, VideoPlayerActivity4.class);
	}

	@Test
	public void logoutOnTheConfigScreenReturnsToLogin() throws Exception {
		ExampleMain main = ExampleHost.start(true);
		ExampleHost.signIn(main, "kim", "1234");
		ExampleHost.touch(main.findViewById(R.id.ex_tab_config));
		ExampleHost.touch(main.findViewById(R.id.ex_config_logout));
		assertTrue(shown(main, R.id.ex_login_layout));
		// Logout returns to login and loads the library's logout URL in the web view.
		assertEquals(main.getResourceString(Keys.STRING_LOGOUTURL), shadowOf(ExampleHost.web(main)).getLastLoadedUrl());
	}

	@Test
	public void backOnTheStartPageAsksAndYesEndsTheApp() throws Exception {
		ExampleMain main = ExampleHost.start(true);
		ExampleHost.signIn(main, "kim", "1234");
		main.onBackPressed();
		// Back on the start page asks to end the app, and yes finishes the screen.
		Host.answerYes(main.getString(R.string.msg_end_app));
		assertTrue(main.isFinishing());
	}
}

/*
 * Example: the part that a caller of the LibSpinner library writes for its main screen. It hands
 * MainActivity its layout, ids, service URLs, tabs and players.
 */
package example;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Toast;

import com.ElbeTo.KASPA.R;

import kr.co.elroNix.LibSpinner.DownBox.DownloadResources;
import kr.co.elroNix.LibSpinner.MainUI.MainActivity;

import org.videolan.vlc.gui.video.VideoPlayerActivity4;

public class ExampleMain extends MainActivity {
	/** The academy service's pages for this library. */
	static final String SERVICE = "http://www.academy.example/smartapp/";

	/**
	 * Maps each resource constant to this app's layout or view id. Any constant not listed gives
	 * 0, so a new constant returns 0 until a case is added here.
	 */
	@Override
	protected int getResourceId(int id) {
		switch (id) {
		case RESOURCE_MAIN_CONTENTVIEW: return R.layout.example_main;
		case RESOURCE_MAIN_INTROIMAGE: return R.id.ex_intro;
		case RESOURCE_MAIN_TITLETEXT: return R.id.ex_title;
		case RESOURCE_MAIN_BACK: return R.id.ex_back;
		case RESOURCE_MAIN_LOADING: return R.id.ex_loading;
		case RESOURCE_MAIN_WEBVIEW: return R.id.ex_web;
		case RESOURCE_MAIN_WEBVIEWLAYOUT: return R.id.ex_web_layout;
		case RESOURCE_MAIN_DOWNLAYOUT: return R.id.ex_download;
		case RESOURCE_LOGIN_LAYOUT: return R.id.ex_login_layout;
		case RESOURCE_LOGIN_USERID: return R.id.ex_login_id;
		case RESOURCE_LOGIN_PASSWORD: return R.id.ex_login_pw;
		case RESOURCE_LOGIN_SAVEID: return R.id.ex_login_saveid;
		case RESOURCE_LOGIN_DOLOGIN: return R.id.ex_login_btn;
		case RESOURCE_CONFIG_LAYOUT: return R.id.ex_config_layout;
		case RESOURCE_CONFIG_SAVEID: return R.id.ex_config_saveid;
		case RESOURCE_CONFIG_USEMOBILE: return R.id.ex_config_usemobile;
		case RESOURCE_CONFIG_TITLE: return R.id.ex_config_title;
		case RESOURCE_CONFIG_BACK: return R.id.ex_config_back;
		case RESOURCE_CONFIG_LOGOUT: return R.id.ex_config_logout;
		default: return 0;
		}
	}

	/**
	 * Builds the service URLs from SERVICE, so "spinner-login.php" becomes SERVICE followed by
	 * that name. STRING_LOGINPARAM is a bare query string, not a URL, and any other id gives null.
	 */
	@Override
	public String getResourceString(int id) {
		switch (id) {
		case STRING_INITURL: return SERVICE + "spinner-main.php";
		case STRING_VERSIONINFO: return SERVICE + "spinner-version.php";
		case STRING_LOGIN: return SERVICE + "spinner-login.php";
		case STRING_LOGINPARAM: return "siteid=kaspa";
		case STRING_LOGOUTURL: return SERVICE + "spinner-logout.php";
		default: return null;
		}
	}

	@Override
	protected QuickMenu[] getQuickMenu() {
		// Every tab gets the same pair of framework colours, one for the selected state and one
		// for the others.
		int on = android.R.color.holo_blue_dark;
		int off = android.R.color.darker_gray;
		// There are three tabs. Only the web tab carries a URL, the same main page as
		// STRING_INITURL; the box and config tabs pass null.
		return new QuickMenu[] {
				new QuickMenu(R.id.ex_tab_web, on, off, TARGET_ACTIVITY_WEBVIEW, SERVICE + "spinner-main.php"),
				new QuickMenu(R.id.ex_tab_box, on, off, TARGET_ACTIVITY_DOWNBOX, null),
				new QuickMenu(R.id.ex_tab_config, on, off, TARGET_ACTIVITY_CONFIG, null) };
	}

	@Override
	protected DownloadResources getDownloadResources() {
		// Reuses the download layer ids from ExampleDownBox, but over this screen's web layout and
		// download views instead of the box's.
		return ExampleDownBox.downloadResources(findViewById(R.id.ex_web_layout), findViewById(R.id.ex_download));
	}

	/**
	 * The name and other parts are dropped, so "A", "B", "x", "y" gives "A" + KEY_DELIMETER + "B".
	 */
	@Override
	protected String makeSubject(String strTitle, String strSubTitle, String strName, String strOther) {
		return strTitle + KEY_DELIMETER + strSubTitle;
	}

	@Override
	protected void startDownloadBox() {
		// FROM_DOWNBOX is the request code, so the box's result comes back to this activity under
		// that code.
		startActivityForResult(new Intent(this, ExampleDownBox.class), FROM_DOWNBOX);
	}

	@Override
	protected void VLC_Start(String url) {
		// The player gets the URL with an empty title, and from_start is false.
		startActivity(new Intent(this, VideoPlayerActivity4.class).putExtra("item_location", url)
				.putExtra("item_title", "").putExtra("from_start", false));
	}

	@Override
	protected void SpinnerFF_Start(String url) {
		say("Flash: " + url);
	}

	@Override
	protected void SpinnerFX_Start(String url) {
		say("Xinics: " + url);
	}

	/**
	 * runOnUiThread lets the player callbacks call this from any thread; a Toast is shown on the
	 * UI thread.
	 */
	private void say(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ExampleMain.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public String getJavaScript(int id) {
		switch (id) {
		case JS_BACK: return "goBack";
		case JS_LOGIN: return "goLogin";
		case JS_LOGOUT: return "goLogout";
		// CK_LOGIN is answered from the same table as the script names.
		case CK_LOGIN: return "_userid";
		default: return null;
		}
	}

	/** DRM is in use unless the starting intent says "use_drm" false. */
	@Override
	protected boolean isUseDRM() {
		return getIntent().getBooleanExtra("use_drm", true);
	}

	@Override
	protected String getAppId() {
		return getPackageName();
	}

	@Override
	protected String getCopyRightTel() {
		return null;
	}

	@Override
	public boolean customShouldOverrideUrlLoading(WebView v, String url) {
		// Returning false for every URL leaves all page loading to the library.
		return false;
	}

	@Override
	protected String getCurClassName() {
		// Gives the runtime class, so a subclass of ExampleMain reports its own name.
		return getClass().getName();
	}

	@Override
	protected boolean isSpinnerF2V() {
		return true;
	}

	@Override
	protected void startCustom_Activity() {
	}

	@Override
	protected String getXMLEncoding() {
		// Both the XML encoding and the upgrade encoding use KEY_UTF_8.
		return KEY_UTF_8;
	}

	@Override
	protected String getXMLEncodingForUpgrade() {
		return KEY_UTF_8;
	}
}

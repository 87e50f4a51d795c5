/*
 * Lets the user sign in by sending an id and password to the server's login address on a
 * background thread and acting on the XML reply. A login click stores the credentials in the app
 * preferences, shows a spinner and starts IFLogin. The worker reads the credentials back from
 * those preferences and posts a message to the static handler. The handler dismisses the spinner
 * and either finishes with ACT_LOGIN_CHECK_OK or shows a toast. When the "autologin" flag is set,
 * onCreate fills the fields from the stored values and triggers the same click.
 */
package com.ElbeTo.KASPA;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ElbeTo.KASPA.common.XActivity;
import com.ElbeTo.KASPA.common.XApp;
import com.ElbeTo.KASPA.common.XHandler;
import com.ElbeTo.KASPA.common.XLog;
import com.ElbeTo.KASPA.common.XmlParsingManager;

import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

public class LoginActivity extends XActivity {
	protected static final int DIALOG_PROGRESS = 0x3001;
	private final int TOAST_ERROR_PARSING = 0x1002;

	private static final int LOGIN_CHECK_OK = 0x2001;
	private static final int LOGIN_CHECK_FAIL = 0x2002;

	private ProgressDialog mProgDlg = null;
	/**
	 * Static so the worker thread can reach it; each onCreate replaces it, so messages go to the
	 * handler of the most recently created instance.
	 */
	private static XHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);

		TextView pTitle = (TextView) findViewById(R.id.tv_title);
		if (pTitle != null) {
			pTitle.setText(R.string.app_name);
		}

		// back button 를 숨긴다.
		findViewById(R.id.bt_back).setVisibility(View.GONE);
		findViewById(R.id.bt_setting).setVisibility(View.GONE);

		final EditText etUserId = (EditText) findViewById(R.id.editText1);
		final EditText etPassword = (EditText) findViewById(R.id.editText2);

		handler = new XHandler(LoginActivity.this) {
			@Override
			public void handleMessage(Message msg, Object parent) {
				// Every branch dismisses mProgDlg, which showDlg has always created before IFLogin
				// starts the thread that sends these messages.
				switch (msg.what) {
				case LOGIN_CHECK_OK:
					mProgDlg.dismiss();
					setResult(ACT_LOGIN_CHECK_OK);
					finish();
					break;
				case LOGIN_CHECK_FAIL:
					mProgDlg.dismiss();
					Toast.makeText(getApplicationContext(), (String) msg.obj,
							Toast.LENGTH_SHORT).show();
					break;
				case TOAST_ERROR_PARSING:
					mProgDlg.dismiss();
					Toast.makeText(getApplicationContext(), (String) msg.obj,
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};

		// login button
		final Button btnLogin = (Button) findViewById(R.id.button1);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are trimmed, so leading or trailing spaces never reach the server or
				// the stored preferences.
				final String userid = etUserId.getText().toString().trim();
				final String password = etPassword.getText().toString().trim();

				((XApp) getApplication()).putPref("userid", userid);
				((XApp) getApplication()).putPref("passwd", password);

				// The credentials are stored before IFLogin runs because its worker reads them
				// from the preferences, not from its parameters.
				hideKeyboard();
				showDlg();
				IFLogin(userid, password);
			}
		});

		// 자동로그인 설정 체크
		final ToggleButton tbAutoLogin = (ToggleButton) findViewById(R.id.toggleButton1);
		tbAutoLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences pref = getSharedPreferences("setting",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("autologin", tbAutoLogin.isChecked());
				editor.commit();
			}
		});
		
		// 자동로그인 설정 초기화
		SharedPreferences prefAutoLogin = getSharedPreferences("setting", Context.MODE_PRIVATE);
		// This is the same "autologin" key that SettingsActivity toggles, and it defaults to false
		// when it was never set.
		tbAutoLogin.setChecked(prefAutoLogin.getBoolean("autologin", false));
		
		if (tbAutoLogin.isChecked()) {
			etUserId.setText(((XApp) getApplication()).getPref("userid"));
			etPassword.setText(((XApp) getApplication()).getPref("passwd"));
			// performClick runs the login listener at once, which stores the restored credentials
			// again and starts the request while the activity is still being created.
			btnLogin.performClick();
		}
	}

	@Override
	public void onBackPressed() {
		// Reports the abandoned login to the caller before the activity closes.
		setResult(ACT_LOGIN_CHECK_FAIL);
		super.onBackPressed();
	}

	private void IFLogin(final String userid, final String password) {

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// These locals shadow the parameters, so the request uses whatever is stored
					// under "userid" and "passwd" when the thread runs.
					final String userid = ((XApp) getApplication())
							.getPref("userid");
					final String password = ((XApp) getApplication())
							.getPref("passwd");

					// 인터페이스 이름
					String url_sid = "/login.php?sid=X000F01";

					// uid
					String uidParam = "&uid=" + Uri.encode(userid);

					// passwd
					String pwdParam = "&pwd=" + Uri.encode(password);

					// udid
					String udidParam = "&udid=" + getVariable("deviceId");

					// For example, the id "a b" and password "p" give url_default +
					// "/login.php?sid=X000F01&uid=a%20b&pwd=p&udid=" followed by the device id.
					String urlStr = getString(R.string.url_default) + url_sid
							+ uidParam + pwdParam + udidParam;

					// the password is masked in the log
					XLog.d("url: " + urlStr.replace(pwdParam, "&pwd=****"));

					InputStream is = new URL(urlStr).openStream();
					
					Hashtable<String, String> ht = XmlParsingManager.getXMLData(is, "utf-8");

					// If the reply has no rescd or resmsg, get returns null, toString throws, and
					// the catch below shows the generic login error.
					String rescd = ht.get("rescd").toString();
					String resmsg = ht.get("resmsg").toString();
					// Only the exact code "0000" counts as success; any other code shows the
					// server's resmsg and leaves the form open.
					if (!rescd.equals("0000")) { // 로그인 실패
						handler.sendMessageDelayed(handler.obtainMessage(
								LOGIN_CHECK_FAIL, resmsg), 0);
					} else { // 로그인 성공
						putVariable(KEY_USER_ID, userid);
						handler.sendMessageDelayed(handler.obtainMessage(
								LOGIN_CHECK_OK, ""), 0);
					}
					is.close();

				} catch (Exception e) {
					// The message may hold the request address, so its password is masked too.
					XLog.e("error >> " + e.toString().replace("&pwd=" + Uri.encode(password), "&pwd=****"));
					// This toast is posted 3000 ms later, so the spinner stays up for three
					// seconds after the failure.
					handler.sendMessageDelayed(handler.obtainMessage(
							TOAST_ERROR_PARSING,
							getString(R.string.msg_error_login)), 3000);
				}
			}
		});

		thread.start();
	}

	protected void showDlg() {
		if (mProgDlg == null) {
			mProgDlg = new ProgressDialog(this);
			mProgDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Because the dialog is not cancelable, it stays up while a request is pending until
			// the handler dismisses it; it is created once and reused on later attempts.
			mProgDlg.setCancelable(false);
		}
		mProgDlg.setMessage("로그인");
		mProgDlg.show();
	}

	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(findViewById(R.id.editText1)
				.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(findViewById(R.id.editText2)
				.getWindowToken(), 0);
	}
}

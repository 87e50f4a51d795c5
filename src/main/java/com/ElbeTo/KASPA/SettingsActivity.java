/*
 * Shows three switches that mirror the "datanetwork", "autologin" and "defaultplayer" booleans in
 * the "setting" preferences, plus company-info and logout buttons. Each switch click commits its
 * own flag at once. loadPref and savePref copy all three flags between the switches and the
 * preferences: loading happens on create and resume, and saving happens on pause, on back and on
 * the title-bar back button. Logout clears the stored credentials, turns auto-login off and
 * finishes with ACT_LOGOUT.
 */
package com.ElbeTo.KASPA;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ElbeTo.KASPA.common.XApp;
import com.ElbeTo.KASPA.common.XKeys;

public class SettingsActivity extends Activity implements XKeys {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		TextView pTitle = (TextView) findViewById(R.id.tv_title);
		if (pTitle != null) {
			pTitle.setText(R.string.app_name);
		}

		// setting button 을 숨긴다.
		findViewById(R.id.bt_setting).setVisibility(View.GONE);
		
		// setChecked does not fire click listeners, so loading the switches here writes nothing
		// back.
		loadPref();

		final ImageButton mBtBack = (ImageButton) findViewById(R.id.bt_back);
		mBtBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves before finish; onPause saves the same values again.
				savePref();
				finish();
			}
		});

		// 데이터 네트워크 설정 체크
		final ToggleButton tbDataNetwork = (ToggleButton) findViewById(R.id.toggleButton1);
		tbDataNetwork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences pref = getSharedPreferences("setting",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("datanetwork", tbDataNetwork.isChecked());
				editor.commit();
			}
		});

		// 자동로그인 설정 체크
		final ToggleButton tbAutoLogin = (ToggleButton) findViewById(R.id.toggleButton2);
		// This is the same "autologin" key that LoginActivity reads in onCreate to decide whether
		// to submit the stored credentials automatically.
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

		// 기본 플레이어 설정 체크
		final ToggleButton tbDefaultPlayer = (ToggleButton) findViewById(R.id.toggleButton3);
		tbDefaultPlayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences pref = getSharedPreferences("setting",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("defaultplayer", tbDefaultPlayer.isChecked());
				editor.commit();
			}
		});

		// '회사소개' 버튼
		final Button btnCompanyInfo = (Button) findViewById(R.id.button1);
		btnCompanyInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the company_uri address in whatever app handles ACTION_VIEW for it.
				Intent intent = new Intent("android.intent.action.VIEW");
				Uri uri = Uri.parse(getString(R.string.company_uri));
				intent.setData(uri);
				startActivity(intent);

			}
		});

		// '로그아웃' 버튼
		final Button btnLogout = (Button) findViewById(R.id.logout);
		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs before setResult and finish, so the stored id and password are already
				// empty when the caller receives ACT_LOGOUT.
				clearPrefUserInfo();
				setResult(ACT_LOGOUT);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		savePref();
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// Re-reads the flags each time the screen returns, so changes written elsewhere, such as
		// by LoginActivity's toggle, show here.
		loadPref();
		super.onResume();
	}

	@Override
	protected void onPause() {
		savePref();
		super.onPause();
	}

	private void loadPref() {
		final ToggleButton tbDataNetwork = (ToggleButton) findViewById(R.id.toggleButton1);
		final ToggleButton tbAutoLogin = (ToggleButton) findViewById(R.id.toggleButton2);
		final ToggleButton tbDefaultPlayer = (ToggleButton) findViewById(R.id.toggleButton3);
		
		// SharedPreferences 초기화
		SharedPreferences pref = getSharedPreferences("setting", Context.MODE_PRIVATE);
		tbDataNetwork.setChecked(pref.getBoolean("datanetwork", false));
		tbAutoLogin.setChecked(pref.getBoolean("autologin", false));
		tbDefaultPlayer.setChecked(pref.getBoolean("defaultplayer", false));
	}
	
	private void savePref() {
		final ToggleButton tbDataNetwork = (ToggleButton) findViewById(R.id.toggleButton1);
		final ToggleButton tbAutoLogin = (ToggleButton) findViewById(R.id.toggleButton2);
		final ToggleButton tbDefaultPlayer = (ToggleButton) findViewById(R.id.toggleButton3);
		
		SharedPreferences pref = getSharedPreferences("setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Writes all three flags in one commit, so the preferences match the switches as they are
		// shown.
		editor.putBoolean("datanetwork", tbDataNetwork.isChecked());
		editor.putBoolean("autologin", tbAutoLogin.isChecked());
		editor.putBoolean("defaultplayer", tbDefaultPlayer.isChecked());
		editor.commit();
	}
	
	private void clearPrefUserInfo() {
		((XApp)getApplication()).putPref("userid", "");
		((XApp)getApplication()).putPref("passwd", "");
		
		SharedPreferences pref = getSharedPreferences("setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// With auto-login off, LoginActivity does not resubmit the now empty credentials on its
		// next start.
		editor.putBoolean("autologin", false);
		editor.commit();
		
		final ToggleButton tbAutoLogin = (ToggleButton) findViewById(R.id.toggleButton2);
		// The switch must also be unchecked, because finish leads to onPause, whose savePref would
		// otherwise write autologin back as true from the switch state.
		tbAutoLogin.setChecked(false);
	}
}

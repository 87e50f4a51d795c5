/*
 * Tests the settings screen reached from the lecture list. Toggle values must survive a new
 * settings instance, and company info must open the company page. Logout must clear the stored id,
 * password and auto login, then bring back the login screen. Back on the list must ask first, and
 * a yes must end the app.
 */
package com.ElbeTo.KASPA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ToggleButton;

import com.ElbeTo.KASPA.common.XApp;
import com.ElbeTo.KASPA.down.DownMain;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends WithService {
	/**
	 * Reads a toggle's checked state by its id.
	 */
	static boolean checked(SettingsActivity s, int id) {
		return ((ToggleButton) s.findViewById(id)).isChecked();
	}

	@Test
	public void switchesKeepTheirValuesAcrossARestart() {
		DownMain main = Host.signedIn("kim", "1234");
		main.findViewById(R.id.bt_setting).performClick();
		SettingsActivity settings = Host.next(main, SettingsActivity.class);
		settings.findViewById(R.id.toggleButton1).performClick();
		settings.findViewById(R.id.toggleButton3).performClick();
		settings.onBackPressed();

		// A fresh instance can only show the taps through what the first one saved.
		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertTrue(checked(again, R.id.toggleButton1));
		// toggleButton2 was never tapped, so it must read unchecked.
		assertFalse(checked(again, R.id.toggleButton2));
		assertTrue(checked(again, R.id.toggleButton3));
	}

	@Test
	public void companyInfoOpensTheCompanyPage() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.button1).performClick();
		Intent view = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(settings.getString(R.string.company_uri), view.getDataString());
	}

	@Test
	public void logoutForgetsTheUserAndShowsTheLoginScreen() {
		DownMain main = Host.signedIn("kim", "1234");
		// Auto login is turned on first, so the last assertion proves logout cleared it. The
		// default of true also makes a missing key fail.
		main.getSharedPreferences("setting", 0).edit().putBoolean("autologin", true).commit();
		main.findViewById(R.id.bt_setting).performClick();
		SettingsActivity settings = Host.next(main, SettingsActivity.class);
		settings.findViewById(R.id.logout).performClick();
		assertTrue(settings.isFinishing());
		// DownMain only reacts once it gets the settings result, and the next step expects it to
		// ask for the login screen.
		Host.result(settings, main);
		Host.next(main, LoginActivity.class);
		XApp app = (XApp) main.getApplication();
		assertEquals("", app.getPref("userid"));
		assertEquals("", app.getPref("passwd"));
		assertFalse(main.getSharedPreferences("setting", 0).getBoolean("autologin", true));
	}

	@Test
	public void backOnTheListAsksAndYesEndsTheApp() {
		DownMain main = Host.signedIn("kim", "1234");
		main.onBackPressed();
		// answerYes fails unless the latest dialog's title is msg_end_app.
		Host.answerYes(main.getString(R.string.msg_end_app));
		assertTrue(main.isFinishing());
	}
}

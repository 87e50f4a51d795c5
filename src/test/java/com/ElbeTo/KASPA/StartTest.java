/*
 * Checks that launching goes through the splash to the login screen, whose title reads KASPA and
 * which has a login button.
 */
package com.ElbeTo.KASPA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class StartTest {
	@Test
	public void launcherShowsSplashThenLogin() {
		LoginActivity login = Host.next(Host.launch(), LoginActivity.class);
		assertEquals("KASPA", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
		assertNotNull(login.findViewById(R.id.button1));
	}
}

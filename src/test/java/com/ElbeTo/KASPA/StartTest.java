package com.ElbeTo.KASPA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherShowsSplashThenLogin() {
		LoginActivity login = Host.launch();
		assertEquals("KASPA", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
		assertNotNull(login.findViewById(R.id.button1));
	}
}

/*
 * Shows the splash layout, sets ACT_SPLASH_CLOSE as its result up front and closes itself after
 * 3000 ms.
 */
package com.ElbeTo.KASPA;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.ElbeTo.KASPA.common.XKeys;

public class Splash extends Activity implements XKeys {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		setResult(ACT_SPLASH_CLOSE);
		
		Handler hd = new Handler();
		hd.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 3000L);
	}
	
	/**
	 * Left empty, so back cannot close the splash early.
	 */
	@Override
	public void onBackPressed() {
	}
}

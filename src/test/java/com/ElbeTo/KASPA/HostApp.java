package com.ElbeTo.KASPA;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.ElbeTo.KASPA.common.XApp;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part of the simulated device, set before the app's application starts: a SIM
 * without an operator name (as a phone answers), a wifi network, mounted storage and a phone's
 * http: connections.
 */
public class HostApp extends XApp {
	@Override
	public void onCreate() {
		shadowOf((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).setSimOperatorName("");
		setNetwork(ConnectivityManager.TYPE_WIFI);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DeviceHttp.install();
		super.onCreate();
	}

	/** The active network: a ConnectivityManager.TYPE_ constant, or -1 for none. */
	public void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}
}

/*
 * Collects device facts into the shared XVariables store and reads them back to build the service
 * request URL. The facts are the network zone, the app version name, a persisted device id and the
 * SIM operator name. initApplicationInfo runs the collectors. getURL refreshes only the zone, so
 * the other values must already be stored or they read back as empty strings.
 */
package com.ElbeTo.KASPA.common;

import static com.ElbeTo.KASPA.common.XKeys.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ElbeTo.KASPA.R;

import kr.co.elroNix.LibSpinnerCom.com.DateUtil;
import kr.co.elroNix.LibSpinnerCom.com.Sha1Util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class XAppInfo {
	private static final String PREF_NAME = "KASPAPref";
	private static final String PREF_UDID = "SV_UDID";
	/**
	 * 장치정보 구성
	 * @param context
	 */
	public static void initApplicationInfo(Context context){
    	connectionState(context);
    	appVersionInfo(context);
    	telephonyInfo(context);
	}
	/**
	 * host URL 구성
	 * @param act
	 * @param url
	 * @return {@link String} xservice URL
	 */
	public static String getURL(XActivity act,final String url){
		connectionState(act);
		StringBuilder uri = new StringBuilder();
		// Builds host + xservice + .jsp?, followed by name/value pairs joined by &. Each param_*
		// string resource supplies a parameter name, and the caller's url goes after param_type.
		// param_agent and param_btn get no value appended.
		uri.append(KEY_SERVICE_HOST)
			.append(KEY_SERVICE)
			.append(KEY_SERVER_TYPE)
			.append(act.getString(R.string.param_siteid))
			.append(KEY_SITE_ID)
			.append(KEY_SECTION)
			.append(act.getString(R.string.param_udid))
			.append(act.getVariable(KEY_DEVICE_ID))
			.append(KEY_SECTION)
			.append(act.getString(R.string.param_type))
			.append(url)
			.append(KEY_SECTION)
			.append(act.getString(R.string.param_zone))
			.append(act.getVariable(KEY_ZONE))
			.append(KEY_SECTION)
			.append(act.getString(R.string.param_ver))
			.append(act.getVariable(KEY_APP_VER))
			.append(KEY_SECTION)
			.append(act.getString(R.string.param_agent))
			.append(KEY_SECTION)
			.append(act.getString(R.string.param_net))
			.append(act.getVariable(KEY_NETWORK_KIND))
			.append(KEY_SECTION)
			.append(act.getString(R.string.param_market))
			.append(KEY_MARKET)
			.append(KEY_SECTION)
			.append(act.getString(R.string.param_btn));
		return uri.toString();
	}
	/**
	 * 단말의 접속상태를 확인한다. (미접속/Wifi/mobile/wibro)
	 * @param context
	 * @return {@link String} zone (Code값 아님)
	 */
	public static String connectionState(final Context context) {
		// The zone stays unknown when there is no active network, when it is unavailable, or when
		// its type is none of wifi, mobile or WiMAX.
		String zone = context.getString(R.string.zone_unknown);
		XVariables var = XVariables.getInstance(context);
		
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		
		if( netInfo != null && netInfo.isAvailable())
		{
			if( netInfo.getType() == ConnectivityManager.TYPE_WIFI){
				zone = context.getString(R.string.zone_wifi);
			}else if( netInfo.getType() == ConnectivityManager.TYPE_MOBILE){
				zone = context.getString(R.string.zone_mobile);
			}else if( netInfo.getType() == ConnectivityManager.TYPE_WIMAX){
				zone = context.getString(R.string.zone_wibro);
			}
		}
		var.put(KEY_ZONE,zone);
		return zone;
	}
	/**
	 * 단말의 App버전을 추출한다.
	 * @param context
	 */
	public static void appVersionInfo(final Context context) {
		XVariables variables = XVariables.getInstance(context);
		//App version
		try {
			variables.put(KEY_APP_VER, context.getPackageManager().getPackageInfo(
	        		context.getPackageName(),0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the version key is left unchanged, and getURL reads an empty string if it
			// was never set.
			XLog.e(e);
		} 
	}
	/**
	 * 단말의 Telephony 정보를 추출한다. (UDID/망사업자)
	 * @param context
	 */
	@SuppressWarnings("unused")
	public static void telephonyInfo(final Context context) {
		XVariables variables = XVariables.getInstance(context);
		//uid
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
 		
        String tempNetworkKind = manager.getSimOperatorName();
        
        SharedPreferences spf = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A stored id wins, so the same id is reused across launches. Only when none is stored is
        // one derived and saved.
        String tempUDID = spf.getString(PREF_UDID, "");
        if(tempUDID==null || tempUDID.length()<1){
            tempUDID = manager.getDeviceId();
            if ((tempUDID == null) || (tempUDID.trim().length() < 1)) {
            	// Fallback when the telephony id is null or blank: XID followed by a Sha1Util hex
            	// hash of the current timestamp string joined with the device IP.
            	tempUDID = "XID"+Sha1Util.getHashHexString(DateUtil.getDate("YYYYMMDDHHNNSS")+ipAddressInfo());
            }
            // Spaces become underscores because getURL appends the id to the query without
            // encoding.
            tempUDID = tempUDID.replace(" ", "_");
            SharedPreferences.Editor ed = spf.edit();	
            ed.putString(PREF_UDID,tempUDID);
            ed.commit();
        }
        variables.put(KEY_DEVICE_ID,tempUDID);
        // Spaces and plus signs become underscores for the same reason. An unencoded plus in a
        // query string would otherwise read as a space.
        tempNetworkKind = tempNetworkKind.replace(" ", "_").replace("+", "_");
        variables.put(KEY_NETWORK_KIND,tempNetworkKind);
	}
	/**
	 * 단말의 IP주소를 추출한다.
	 * @return {@link String} IP주소
	 */
	public static String ipAddressInfo() {
		String ip = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Keeps the last non-loopback address found across all interfaces, so with
					// several addresses the result depends on enumeration order. It returns empty
					// if there are none.
					if (!inetAddress.isLoopbackAddress()) {
						ip = inetAddress.getHostAddress();
					}
				}
			}
			if(ip.length()>1&&ip.contains("%")){
				// Strips an IPv6 scope suffix, e.g. fe80::1%wlan0 becomes fe80::1.
				ip = ip.split("%")[0];
			}
		} catch (SocketException e) {
			XLog.e(e);
		}
		return ip;
	}

}

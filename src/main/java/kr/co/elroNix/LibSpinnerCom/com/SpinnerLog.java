/*
 * Wraps android.util.Log so that the d, i, e and w methods write under the one TAG value and only
 * while the shared outputLog switch is on. The Exception overloads log only e.toString(), not the
 * stack trace.
 */
package kr.co.elroNix.LibSpinnerCom.com;

import android.util.Log;

/**************************************************
 * SpinnerManager에서 출력하는 LOG를 관리하는 클래스
 ************************************************/
public class SpinnerLog {
	
	/**
	 * This field is package-private and false by default, so nothing is logged until code in this
	 * package sets it to true.
	 */
	static boolean outputLog = false;

	static String TAG = "Spinner";
	
	public static void d(String log) {
		if(outputLog)
			android.util.Log.d(TAG, log);
	}
	
	public static void i(String log) {
		if(outputLog)
			android.util.Log.i(TAG, log);
	}
	
	public static void e(String log) {
		if(outputLog)
			Log.e(TAG, log);
	}
	
	public static void e(Exception e) {
		if(outputLog)
			Log.e(TAG, e.toString());
	}
	
	public static void w(String log) {
		if(outputLog)
			Log.w(TAG, log);
	}
	
	public static void w(Exception e) {
		if(outputLog)
			Log.w(TAG, e.toString());
	}
	
	public static void act(String msg){
		if(outputLog)
			android.util.Log.w("TAG", msg);
	}
}

package com.ElbeTo.KASPA.common;

import android.util.Log;

public class XLog {

	/**
	 * The single switch for all output. When false, every method here does nothing.
	 */
	static boolean outputLog = true;
    static String TAG = "KASPA";
    
    /**
     * To print the information in Log.
     * @param log
     */
    public static void d(String log) {
        if (outputLog) {
            // Concatenating with an empty string logs a null message as the text "null" rather
            // than passing null.
            Log.d(TAG, ""+log  );
        }
    }
    public static void i(String log) {
        if (outputLog) {
            Log.i(TAG, ""+log  );
        }
    }
    /**
     * To print the information in error Logs.
     * @param log
     */
    public static void e(String log) {
        if (outputLog) {
            Log.e(TAG, ""+log  );
        }
    }

    /**
     * To print the information in error Logs.
     * @param e
     */
    public static void e(Exception e) {
        if
        (outputLog) {
            Log.e(TAG, "error string : "+e.toString());
            Log.e(TAG, "error message : "+e.getMessage());
            // The stack trace goes to standard error, not under the KASPA tag.
            e.printStackTrace();

        }
    }
    
    /**
     * To print the information in warning log
     * @param log
     */
    public static void w(String log) {
        if (outputLog) {
            Log.w(TAG, ""+log  );
        }
    }
    /**
     * To print the information in warning log
     * @param e
     */
    public static void w(Exception e) {
        if (outputLog) {
            // Logs toString only, with no message line or stack trace, unlike e(Exception).
            Log.w(TAG, ""+e.toString()  );
        }
    }
    
}

package com.ElbeTo.KASPA.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference 처리 
 */
public class XPrefHelper {
    private SharedPreferences mPref = null;
    private SharedPreferences.Editor mEditor = null;
	
    /**
     * One editor is shared by all calls. setValue and clear only stage changes until save commits
     * them.
     */
    public XPrefHelper(final Context context) {
        // This file is separate from "KASPAPref", where XAppInfo keeps the device id.
        mPref = context.getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE);
        mEditor = mPref.edit();
    }

    /**
     * Preference의 지정한 key에 저장된 값을 읽어온다.
     * @param key
     * @param defaultValue
     * @return
     */
    public String getValue(String key, String defaultValue) {
        if (mPref != null) {
            return mPref.getString(key, defaultValue);
        } else {
            return "Unknown";
        }
    }

    /**
     * Preference에 key값과 값을 저장한다.
     * @param key
     * @param value
     */
    public void setValue(String key, String value) {
        if (mPref != null) {
            mEditor.putString(key, value);
        }
    }
    
    /**
     * Preference에 입력한 값을 파일에 쓴다.
     */
    public void save() {
        if (mPref != null) {
            mEditor.commit();
        }
    }
    /**
     * Preference에 입력한 값을 삭제한다.
     */
    public void clear() {
        if (mPref != null) {
            // On commit the editor applies a clear before any staged puts, whatever the call
            // order.
            mEditor.clear();
        }
    }
}

/*
 * Reads and writes string values in one private preference file through a single editor made in
 * the constructor; setValue and clear only stage changes on that editor, and nothing is written
 * until save commits them.
 */
package kr.co.elroNix.LibSpinnerCom.com;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 프리퍼런스 적용 Helper
 * 
 */
public class PrefHelper {
	/* prefernece */
	private SharedPreferences mPref			= null;
	private SharedPreferences.Editor mEditor= null;
	
	public PrefHelper(Context ctx) {
		mPref = ctx.getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE);
		mEditor = mPref.edit();
	}
	
	/**
	 * getValue
	 * @param key
	 * @param def
	 * @return
	 */
	public String getValue(String key, String def) {
		if(mPref == null) {
			// Gives the literal "Unknown" instead of def when no preference file was obtained.
			return "Unknown";
		}
		
		return mPref.getString(key, def);
	}
	
	/**
	 * setValue
	 * @param key
	 * @param value
	 */
	public void setValue(String key, String value) {
		if(mPref != null) {
			mEditor.putString(key, value);
		}
	}
	
	/**
	 * save
	 */
	public void save() {
		if(mPref != null) {
			mEditor.commit();
		}
	}
	
	/**
	 * clear
	 */
	public void clear() {
		if(mPref != null) {
			mEditor.clear();
		}
	}
}

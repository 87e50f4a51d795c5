package kr.co.elroNix.LibSpinnerCom.com;

import android.content.Context;

import java.util.Hashtable;

/****************************************************************************************************
 * SpinnerActivity들 사이에서 변수들을 전달하는 클래스
 ***************************************************************************************************/
public class Variables extends Hashtable<String, String> {
	private static final long serialVersionUID = 1L;

	/**
	 * One shared table for all activities, created on first use. The context argument is not used.
	 */
	static Variables instance = null;

	private Variables() {}
	
	public static Variables getInstance(Context context){
		if(instance == null) {
			instance = new Variables();
		}
		return instance;
	}

	/*******************************************
	 * key : value 하나를 저장하는 메소드
	 *
	 * @param key
	 * @param value
	 */
	public synchronized String put(String key, String value) {
		// Null values are stored as "" because Hashtable refuses null values. A null key still
		// throws.
		return super.put(key, value==null?"":value);
	}

	/************************************************
	 * key로부터 value를 반환시키는 메소드
	 *
	 * @param key
	 * @return
	 */
	public synchronized String get(Object key) {
		// A missing key reads as "", the same as a stored empty value.
		return instance.containsKey(key) ? super.get(key).toString() : "";
	}

	/*******************************************************
	 * rescd와 resmsg를 지우는 메소드
	 ******************************************************/
	public synchronized void removeRes(){
		this.remove("rescd");
		this.remove("resmsg");
	}
}

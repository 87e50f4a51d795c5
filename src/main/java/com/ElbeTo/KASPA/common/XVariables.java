/*
 * Process-wide string map shared by every caller of getInstance. The context argument is ignored.
 */
package com.ElbeTo.KASPA.common;

import android.content.Context;

import java.util.Hashtable;

/**
 * internal variable class
 */

public class XVariables extends Hashtable<String, String> {
	
	private static final long serialVersionUID = 1L;
	
	static XVariables instance = null;
	
	private XVariables(){}
	
	public static XVariables getInstance(Context context){
	     if(instance == null) instance = new XVariables();
	     return instance;
	}
	
	public synchronized String put(String key, String value) {
		// Null values are stored as empty strings, since Hashtable rejects null values.
		return super.put(key,value==null?"":value);
    }
	
	public synchronized String get(Object key) {
		// A missing key reads as an empty string, never null.
		return instance.containsKey(key)?super.get(key).toString():"";
    }
	
	
}

/*
 * Concrete weak-reference handler whose message callback does nothing, so every delivered message
 * is dropped.
 */
package com.ElbeTo.KASPA.common;

import android.os.Message;

public class XHandler extends XHandlerWeakReference<Object> {

	public XHandler(Object reference) {
		super(reference);
	}

	@Override
	protected void handleMessage(Message msg, Object parent) {
		
	}

}

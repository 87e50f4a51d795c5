/*
 * Base activity that takes the shared Variables instance on creation, offers get, put and remove
 * calls over it, and runs a common Handler that shows or removes the network dialogs for message
 * codes from Keys. onDestroy turns that Handler off and drops its pending network messages. The
 * empty onPostExecute hooks are there for subclasses to override.
 */
package kr.co.elroNix.LibSpinnerCom.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * SpinnerActivity
 */
public class SpinnerActivity extends Activity implements Keys {

	Variables mVariables					= null;
	boolean usedBroadcastReceiver			= false;
	public  boolean usedHandler				= true;
	
	boolean usedTimer = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(mVariables == null) {
			mVariables = Variables.getInstance(getApplicationContext());
		}
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}	
	
	
	@Override
	protected void onDestroy() {
		// With usedHandler false, handleMessage ignores messages already queued, so no dialog is
		// opened on a destroyed activity; removeMessages then drops pending messages for these two
		// codes only.
		usedHandler = false;
		mHandler.removeMessages(DIALOG_NET_PROGRESS);
		mHandler.removeMessages(DIALOG_NET_DISCONNECT);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// A child that returns LOGOUT passes LOGOUT on to this activity's own caller and finishes,
		// so a stack of these activities unwinds one by one.
		case LOGOUT:
			setResult(resultCode);
			finish();
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	public void putVariable(String key, String value) {
		if(mVariables == null) {
			mVariables = Variables.getInstance(getApplicationContext());
		}
		
		if(mVariables != null) {
			mVariables.put(key, value);
		}
	}

	/**
	 * getVariable
	 * @param key
	 * @return
	 */
	public String getVariable(String key) {
		// Gives "" instead of a lookup when no Variables instance was obtained.
		return mVariables != null ? mVariables.get(key) : "";
	}

	/**
	 * remove
	 */
	public void remove(Object key) {
		// Unlike putVariable, this does not fetch Variables itself and relies on onCreate having
		// set mVariables.
		mVariables.remove(key);
	}

	/**
	 * removeRes
	 */
	public void removeRes() {
		mVariables.removeRes();
	}	
	
	
	public void onPostExecute(String result[]) {
	}
	
	public void onPostExecute(String result) {
	}
		
	public void onNickPostExecute(String result) {
	}
		
	/**
	 * 공통 핸들러
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (usedHandler == false) {
				return;
			}

			switch(msg.what) {
			case DIALOG_NET_DISCONNECT:
				
				showDialog(DIALOG_NET_DISCONNECT);
				break;
			case DIALOG_NET_PROGRESS:
				Bundle b = msg.getData();
				// A missing key reads as false, so a message without the flag removes the progress
				// dialog.
				boolean progState = b.getBoolean(HANDLER_PROGRESS_STATE, false);
				
				if(progState == true) {
					showDialog(DIALOG_NET_PROGRESS);
				} else {
					removeDialog(DIALOG_NET_PROGRESS);	
				}
				break;
			}
		}
	};

	public Handler getDefaultHandler() {
		return mHandler;
	}
}

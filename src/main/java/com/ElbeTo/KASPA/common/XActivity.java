/*
 * Base activity that binds to the shared XVariables store when created and offers null-guarded put
 * and get helpers over it. It also passes a logout result back up the chain of activities.
 */
package com.ElbeTo.KASPA.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class XActivity extends Activity implements XKeys {

	XVariables mVariables;
	boolean usedBroadcastReceiver = false;
	public boolean usedHandler = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVariables = XVariables.getInstance(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		usedHandler = false;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When a child returns ACT_LOGOUT, this activity returns the same code to its own caller
		// and finishes, so the logout closes each activity in the chain.
		switch(resultCode){
		case ACT_LOGOUT:
			this.setResult(resultCode);
			finish();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void putVariable(String key,String value)
	{
		if(mVariables!=null){
			mVariables.put(key, value);
		}
	}
	public String getVariable(String key)
	{
		return mVariables!=null ? mVariables.get(key) : "";
	}
	public void remove(Object key){
		mVariables.remove(key);
	}

}

/*
 * Base activity for these screens: initTitle finds and wires the back button, and setBackBTOn
 * shows or hides it, doing nothing until initTitle has found one. getBtnResource gives the two tab
 * ids a transparent background when selected and tab_style otherwise; any other id gets 0.
 */
package com.ElbeTo.KASPA.down;

import android.view.View;
import android.widget.ImageButton;

import com.ElbeTo.KASPA.R;
import com.ElbeTo.KASPA.common.XActivity;
import com.ElbeTo.KASPA.common.XKeys;
import com.ElbeTo.KASPA.common.XLog;

public class SubActivity extends XActivity implements XKeys {
	protected ImageButton mBtBack = null;
	
	protected void initTitle(View.OnClickListener ocl) {
		mBtBack = (ImageButton) findViewById(R.id.bt_back);
		
		if (mBtBack != null) {
			mBtBack.setOnClickListener(ocl);
		}
	}	
	
	public void setBackBTOn(boolean isBackOn) {
		XLog.i("setBackBTOn : " + isBackOn);
		if (mBtBack != null) {
			mBtBack.setVisibility(isBackOn ? View.VISIBLE : View.GONE);
		}
	}
	
	protected int getBtnResource(int idRes, boolean isSelected) {
		int res = 0;
		
		switch (idRes) {
		case R.id.tab_leclist: 
		case R.id.tab_downloaded: 
			res = isSelected ? android.R.color.transparent : R.drawable.tab_style; 
			break;
		}
		
		return res;
	}	
}

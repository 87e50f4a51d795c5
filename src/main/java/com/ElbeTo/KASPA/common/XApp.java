package com.ElbeTo.KASPA.common;

import kr.co.elroNix.LibSpinnerCom.com.SpinnerApp;

/**
 * The application object: SpinnerApp with the lecture that the user opened last.
 */
public class XApp extends SpinnerApp {
	private String myuid = "";
	private String lectureCode = "";

	@Override
	public void onCreate() {
		super.onCreate();
		XAppInfo.initApplicationInfo(this);
	}

	public String getMyuid() {
		return myuid;
	}

	public void setMyuid(String myuid) {
		this.myuid = myuid;
	}

	public String getLectureCode() {
		return lectureCode;
	}

	public void setLectureCode(String lectureCode) {
		this.lectureCode = lectureCode;
	}
}

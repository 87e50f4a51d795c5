/*
 * Builds the modal spinner dialog used while HTTP work runs, and holds a string constant for
 * callers.
 */
package kr.co.elroNix.LibSpinnerCom.protocol;

import android.app.ProgressDialog;

import kr.co.elroNix.LibSpinnerCom.com.SpinnerActivity;

/**********************************************************************************
 * 실제 Http프로토콜을 사용하는 곳에서 사용되는 Progress dialog를 반환하는 클래스
 *********************************************************************************/
public class SpinnerHttpProtocol {
	public final static String HANDLER_PROGRESS_STATE = "PROG_STATE";

	/*************************************************************
	 * Progress Dialog를 얻는 메소드
	 *
	 * @param act
	 * @param loadingMsg
	 * @return
	 ************************************************************/
	public static ProgressDialog getProgressDialog(SpinnerActivity act, String loadingMsg){
		ProgressDialog prog;

		try
		{
			// The dialog is only configured, never shown, so the caller must show and dismiss it;
			// any exception while building it returns null.
			prog = new ProgressDialog(act);
			prog.setMessage(loadingMsg);
			prog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The user cannot dismiss it with the back button, so only code can close it.
			prog.setCancelable(false);
		}
		catch(Exception e){
			prog = null;
		}

		return prog;
	}
}

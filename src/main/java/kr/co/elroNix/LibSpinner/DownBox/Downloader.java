/*
 * Runs a content download through SpinnerDRM, shows its progress in the panel held by
 * DownloadResources, and records each download in a DatabaseHandler. The first Downloader sets a
 * static storage root that later instances reuse, and each constructor wires the panel buttons.
 * startDownload builds a target path under that root, adds a database row if none exists, starts a
 * 500 ms polling timer and launches the DRM download thread. The DownloadHelper callback
 * onDownloadComplete stops the timer, marks the row on success and posts a result. Progress and
 * results reach the views only as messages to msgHandler.
 */
package kr.co.elroNix.LibSpinner.DownBox;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.elroNix.DownloadHelper;
import kr.co.elroNix.DownloadRequester;
import kr.co.elroNix.LibSpinnerCom.com.Keys;
import kr.co.elroNix.LibSpinnerCom.com.SpinnerActivity;
import kr.co.elroNix.LibSpinnerCom.com.SpinnerLog;
import kr.co.elroNix.LibSpinnerFV.SpinnerFV;
import kr.co.elroNix.SpinnerDRM;

//확장형 다운로드 화면
//다운로드된정보관리 : DB 사용
public class Downloader implements DownloadHelper,Keys{
	/**
	 * Storage root shared by every instance, with downRes.contentDir already appended. It is the
	 * prefix of every download path and the containment base checked in isInsideContentPath.
	 */
	private static String CONTENTPATH;
	public DatabaseHandler db;
	private String mType, mUserID, mContentID,mContentType;
	private String mDownUrl,mSubject,mSaveUrl;
	private Timer mTimer;
	private TimerTask mTimerTask;
	DownloadResources downRes;
	Activity mAct;
	String dialogMsg;
	
	/**
	 * Message codes for msgHandler. UPDATE comes from the timer, DOWNLOADING from startDownload,
	 * SUCCESS, FAIL, STOP and NETERROR from onDownloadComplete, and CLOSE from the cancel and
	 * close buttons. SUCCESS, FAIL and NETERROR each re-post COMPLETE.
	 */
	public final int STATUS_UPDATE 			= 1; // 다운로드 상태
	public final int STATUS_SUCCESS 			= 2; // 다운로드 성공
	public final int STATUS_FAIL 					= 3; // 다운로드 실패
	public final int STATUS_DOWNLOADING 	= 4; // 다운로드 시작
	public final int STATUS_STOP					= 5; // 다운로드 일시정지
	public final int STATUS_COMPLETE 	= 6; // 다운로드 완료
	public final int STATUS_CLOSE 			= 7; // 다운로드 창 닫기
	public final int STATUS_NETERROR 	= 8; // 다운로드 네트워크 에러
	
	int sPosition;
	String userId 											= "";
	String contentId 									= "";
	String contentPath_XML 						= "";
	String contentPath 								= "";
	
	String currentPage									= "test.mp4";
	String startPosition							= "00:00:00";
	boolean isSave 											= true;
	String saveUrl 											= "";
	int saveInterval 										= 0;

	DownloadRequester requester; 
	public Downloader(Activity act,DownloadResources downRes) {
		mAct 					= act;
		// The Activity must implement DownloadRequester, or this cast throws. doLock and doUnLock
		// are called on it when the panel opens and closes.
		requester = (DownloadRequester)act;
		this.downRes = downRes;
		
		
		// Only the first instance picks the root, and that needs the Activity to be a
		// SpinnerActivity. Siteid ocus or ocu1 uses primary external storage; any other value
		// probes for a removable card.
		if(CONTENTPATH == null){


			String siteId	= ((SpinnerActivity) mAct).getVariable("siteid");
			if(siteId.equals("ocus") || siteId.equals("ocu1")){
				ContentPath_Inner();
			}else{
				ContentPath_External();
			}
		}
		initControls() ;
	}
	
	private void initControls() {
		db = new DatabaseHandler(mAct);
		
		downRes.btn_stop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only asks SpinnerDRM to cancel and shows the stop layer. A DOWN_CANCEL result
				// later posts STATUS_STOP, which shows the same layer.
				SpinnerDRM.cancelDownload();
				downRes.layer_downloading.setVisibility(View.GONE);
				downRes.layer_stop.setVisibility(View.VISIBLE);
				downRes.layer_complete.setVisibility(View.GONE);
			}
		});
		downRes.btn_start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Restarts with the fields stored by the last public startDownload call.
				startDownload();
			}
		});
		downRes.btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				msgHandler.sendEmptyMessage(STATUS_CLOSE);
			}
		});
		downRes.btn_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				msgHandler.sendEmptyMessage(STATUS_CLOSE);
			}
		});
		downRes.mDownloadLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch keeps taps on the panel from reaching the views beneath
				// it.
				return true;
			}
		});
	}
	/**
	 * Maps the one-letter type to the folder name used under the root: X is Xinics, F is Flash, V
	 * is MP4, A is MP3, and anything else is ETC. Stores the request in fields so the start button
	 * can repeat it. The local downDir is only logged; the private startDownload builds the real
	 * path.
	 */
	public void startDownload(String userid, String type, String contentid, String downUrl,
			String subject,String saveUrl) {

		if ("X".equals(type)) {
			mContentType = "Xinics";
		} else if ("F".equals(type)) {
			mContentType = "Flash";
		} else if ("V".equals(type)) {
			mContentType = "MP4";
		} else if ("A".equals(type)) {
			mContentType = "MP3";
		}else {
			mContentType = "ETC"; 
		}
		mUserID = userid;
		mType = type;
		mContentID = contentid;
		mDownUrl = downUrl;
		mSubject = subject;
		mSaveUrl = saveUrl;
		String downDir = CONTENTPATH + "/" + userid + "/" + mContentType + "/" + mContentID+"/";
		
		SpinnerLog.d("Downloader :: userid:"+userid+",type:"+type+",contentid:"+contentid+",downUrl:"+downUrl+",downDir:"+downDir+",subject:"+subject+",saveUrl:"+saveUrl);

		startDownload();
	}
	
	/**
	 * The path layout depends on the type. For F, id 12_3 gives .../Flash/12/3/, and parts after
	 * the second are dropped. V gives one file .../MP4/<id>.mp4, A gives .../MP3/<id>.mp3, and any
	 * other type gives a folder <id>/.
	 */
	private void startDownload() {
		String downDir = null;
		
		if("F".equals(mType)){
			String contentDir[] = mContentID.split("_");
			Log.d("contentDir", Integer.toString(contentDir.length));
			if(contentDir.length > 1){
				downDir = CONTENTPATH + "/" + mUserID + "/" + mContentType + "/" + contentDir[0]+"/"+contentDir[1]+"/";
			}else{
				downDir = CONTENTPATH + "/" + mUserID + "/" + mContentType + "/" + mContentID+"/";
			}
		}else if("V".equals(mType)){
			downDir = CONTENTPATH + "/" + mUserID + "/" + mContentType + "/" + mContentID+".mp4";
			// Every | in the whole built path is replaced with _, so id a|b gives .../MP4/a_b.mp4.
			if(downDir.indexOf("|")>-1){
				downDir = downDir.replaceAll("\\|", "_");
			}
		}else if("A".equals(mType)){
			downDir = CONTENTPATH + "/" + mUserID + "/" + mContentType + "/" + mContentID+".mp3";
		}else{
			downDir = CONTENTPATH + "/" + mUserID + "/" + mContentType + "/" + mContentID+"/";
		}
		
		try {
			// A path outside the root, such as one from an id containing ../, throws and is caught
			// below. In that case no row, timer or thread is started.
			if(!isInsideContentPath(downDir)){
				throw new IOException("invalid content path: " + downDir);
			}
			// Adds a row only when none exists for this user, type and id, so restarting a stopped
			// download keeps the existing row.
			if(db.getContent(mUserID, mType, mContentID)==null){
				db.addContent( new DownContent(mUserID, mType, mContentID, mSubject, mDownUrl, downDir, mSaveUrl, DownContent.STATUS_DOWNLOAD, "", ""));
			}
			
			SpinnerDRM drmAgent = new SpinnerDRM();		
			// Polling starts at once and repeats every 500 ms until onDownloadComplete stops it.
			startTimer();
			drmAgent.new downloadThread(this,mType,mUserID,mContentID,mDownUrl,downDir,mSubject).start();
			msgHandler.sendEmptyMessage(STATUS_DOWNLOADING);
		} catch (Exception e) {
			SpinnerLog.d("Downloader::startDownload error"+e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Compares canonical paths, so .. is resolved first. The appended separator makes a sibling
	 * like /root2 fail against /root, and rejects the root itself.
	 */
	private static boolean isInsideContentPath(String path) throws IOException {
		String base = new File(CONTENTPATH).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}

	@Override
	public void onDownloadComplete(String userid, String gubun,String contentid, String subject,int result,String resMsg){
		Bundle b = new Bundle();
		SpinnerLog.d("userid:" + userid + ", gubun:" + gubun + ", contentid:" + contentid + ", subject:" + subject + "result:" + result);
		stopTimer();
		updateStatus();
		b.putString("subject", subject);
		
		Message msg;
		if(result==SpinnerDRM.DOWN_SUCCESS){
			try {
				// If this update throws, no success message is posted and the panel stays on the
				// downloading layer.
				int rtnUpdate = db.updateStatusForContent(new DownContent(userid, gubun, contentid, DownContent.STATUS_NORMAL));
				SpinnerLog.d("onDownloadComplete rtnUpdate:" + rtnUpdate);
				msg = msgHandler.obtainMessage(STATUS_SUCCESS);
				msg.setData(b);
				msgHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else if(result==SpinnerDRM.DOWN_CANCEL){
			msgHandler.sendEmptyMessage(STATUS_STOP);
		}else if(result==SpinnerDRM.DOWN_NETERROR){
			b.putString("resMsg", resMsg);
			msg = msgHandler.obtainMessage(STATUS_NETERROR);
			msg.setData(b);
			msgHandler.sendMessage(msg);
		}else{
			msg = msgHandler.obtainMessage(STATUS_FAIL);
			msg.setData(b);
			msgHandler.sendMessage(msg);
		}
	}

	private void startTimer() {
		mTimerTask = new TimerTask() {
			public void run() {
				updateStatus();
			}
		};

		mTimer = new Timer();
		// Runs updateStatus on the timer's own thread, first with no delay and then every 500 ms.
		mTimer.schedule(mTimerTask, 0, 500);
	}

	/**
	 * Reads seven strings from SpinnerDRM. The first six are parsed as integers, and any value
	 * that fails to parse becomes 0. The seventh is passed on as cfname.
	 */
	private void updateStatus() {
		Bundle b = new Bundle();
		int[] status = new int[6];
		String[] down = SpinnerDRM.getInstance().getDownloadInfo();
		
		for (int i = 0; i < status.length; i++) {
			try {
				status[i] = Integer.parseInt(down[i]);
			} catch (Exception e) {
				status[i] = 0;
				e.printStackTrace();
			}
		}
		b.putIntArray("downinfo", status);
		b.putString("cfname", down[6]);
		Message msg = msgHandler.obtainMessage(STATUS_UPDATE);
		msg.setData(b);
		msgHandler.sendMessage(msg);
	}
	
	private void stopTimer() {
		// Does nothing when no timer is running, so a second call has no effect.
		if (mTimer != null) {
			mTimer.cancel();
			mTimerTask = null;
			mTimer = null;
		}
	}
	
	/**
	 * Recursively clears or sets every input flag on the view and all its descendants, so the
	 * whole main screen ignores input while the panel is up.
	 */
	private void enableDisableView(View view, boolean enabled) {
		view.setEnabled(enabled);
		view.setFocusable(enabled);
		view.setClickable(enabled);
		view.setLongClickable(enabled);
		view.setFocusableInTouchMode(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;

			for (int idx = 0; idx < group.getChildCount(); idx++) {
				enableDisableView(group.getChildAt(idx), enabled);
			}
		}
	}

	/**
	 * The unit is chosen from the total alone, and the division is integer. Total 5000 gives B.
	 * Current 250,000 of 500,000 gives 244 KB / 488 KB. Current 1,500,000 of 2,000,000 gives 1 MB
	 * / 1 MB.
	 */
	private String makeByteProgress(int curVal, int totVal) {
		if (totVal < 1024 * 10)
			return curVal + " B" + " / "
					+ totVal + " B";
		else if (totVal < 1024 * 1024)
			return curVal / 1024 + " KB" + " / "
					+ totVal / 1024 + " KB";
		else
			return curVal / (1024 * 1024) + " MB" + " / "
					+ totVal / (1024 * 1024) + " MB";
	}

	/**
	 * Handles every status code in one place. Timer and download threads post here instead of
	 * touching views themselves.
	 */
	Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATUS_UPDATE: // 다운로드 상태
				Bundle b = msg.getData();
				int[] downinfo = b.getIntArray("downinfo");

				// Indices 2 and 3 give the first bar's max and progress, and 4 and 5 give the
				// second bar's. Index 1 over index 0 is shown after the first bar's byte text.
				downRes.mTStatus.setMax(downinfo[2]);
				downRes.mTStatus.setProgress(downinfo[3]);

				downRes.mCStatus.setMax(downinfo[4]);
				downRes.mCStatus.setProgress(downinfo[5]);

				String dfcnt = downinfo[1] + " / " + downinfo[0];
				dfcnt = makeByteProgress(downinfo[3], downinfo[2])+"  ("+dfcnt+")";
				downRes.tv_dfcnt.setText(dfcnt);
				downRes.tv_cdsize.setText(makeByteProgress(downinfo[5],	downinfo[4]));
				downRes.tv_cfname.setText(b.getString("cfname"));
				
				// The stop button stays hidden until a nonzero total arrives.
				if (downinfo[2] > 0)
					downRes.btn_stop.setVisibility(View.VISIBLE);
				break;
			case STATUS_SUCCESS: // 다운로드 성공
				msgHandler.sendEmptyMessage(STATUS_COMPLETE);
				downRes.btn_close.setText("완료");
				Toast.makeText(mAct, "다운로드 성공 : "+ msg.getData().getString("subject"), Toast.LENGTH_SHORT).show();
				break;
			case STATUS_FAIL: // 다운로드 실패
				msgHandler.sendEmptyMessage(STATUS_COMPLETE);
				downRes.btn_close.setText("닫기");
				Toast.makeText(mAct, "다운로드 실패 : "+ msg.getData().getString("subject"), Toast.LENGTH_SHORT).show();
				break;
			case STATUS_DOWNLOADING: // 다운로드 시작
					downRes.tv_subject.setText("콘텐츠 다운로드 : " + mSubject);
					downRes.btn_stop.setVisibility(View.INVISIBLE);

					// Disables the main screen, then shows the panel on top and locks through the
					// requester.
					enableDisableView(downRes.mMainLayout, false);
					downRes.mDownloadLayout.setVisibility(View.VISIBLE);
					downRes.mDownloadLayout.bringToFront();
					requester.doLock();
					downRes.layer_downloading.setVisibility(View.VISIBLE);
					downRes.layer_stop.setVisibility(View.GONE);
					downRes.layer_complete.setVisibility(View.GONE);
				break;
			case STATUS_STOP: // 다운로드 일시정지
				downRes.layer_downloading.setVisibility(View.GONE);
				downRes.layer_stop.setVisibility(View.VISIBLE);
				downRes.layer_complete.setVisibility(View.GONE);
				break;
			case STATUS_COMPLETE:
				downRes.layer_downloading.setVisibility(View.GONE);
				downRes.layer_stop.setVisibility(View.GONE);
				downRes.layer_complete.setVisibility(View.VISIBLE);
				break;
			case STATUS_CLOSE: // 다운로드 창 닫기
				// Undoes STATUS_DOWNLOADING. Both cancel and close end here.
				enableDisableView(downRes.mMainLayout, true);
				requester.doUnLock();
				downRes.mDownloadLayout.setVisibility(View.GONE);
				break;
			case STATUS_NETERROR: // 다운로드 네트워크 에러
				msgHandler.sendEmptyMessage(STATUS_COMPLETE);
				Toast.makeText(mAct, "다운로드 실패 : "+ msg.getData().getString("resMsg"), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	//다운로드 파일 삭제
	public void DeleteRecursive(File fileOrDirectory) 
	{
		// Deletes children before their directory, since a directory that still has contents is
		// not removed. Delete results are ignored.
		if (fileOrDirectory.isDirectory()) 
		{
			for (File child : fileOrDirectory.listFiles()) 
			{
				DeleteRecursive(child);
			}
		}
		fileOrDirectory.delete();
	}

	//다운로드 파일 삭제
	public boolean deleteContent(String userId, String contentId){
		// Finds the row by user and content id, then deletes using the row's own type.
		DownContent content = db.getContents(userId,contentId);
		return deleteContent(content, content.get_gubun());
	}

	//다운로드 파일 삭제
	public boolean deleteContent(DownContent content, String type){
		// For V and A the stored path plus .spd is deleted, so .../MP4/12.mp4 becomes
		// .../MP4/12.mp4.spd; for other types the stored path itself is deleted. File errors are
		// caught so the row is still removed. Returns false only if deleting the row throws.
		try{
			if(content.get_contentpath()!=null){
				File contentPath;
				if("V".equals(type) || "A".equals(type)){
					contentPath = new File(content.get_contentpath()+".spd");
				}else{
					contentPath = new File(content.get_contentpath());
				}
				if(contentPath!=null){
					DeleteRecursive(contentPath);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			db.deleteContent(content);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	


	public void ContentPath_Inner(){
	   boolean sdStatus = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	   
	   if (sdStatus) {
		   // Uses the root of primary external storage plus contentDir. When that storage is not
		   // mounted, the text unmounted is used as the prefix.
		   CONTENTPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + downRes.contentDir;
	   } else {
		    CONTENTPATH = "unmounted" + downRes.contentDir;
	   }
	}
	
	/**
	 * Takes the first writable SECONDARY_STORAGE entry whose path lacks usb. On KitKat and later
	 * it then uses the second app-specific external files directory instead. With no such entry it
	 * uses primary storage, or the app files directory when that storage is not mounted. A result
	 * of null or the text null falls back to primary storage.
	 */
	public void ContentPath_External(){
		String Message = "내장 메모리를 사용합니다.";
		File RootPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()); 
		
		//외장메모리 경로 찾기
		File path = null;
	    String value = System.getenv("SECONDARY_STORAGE");          
		if(!TextUtils.isEmpty(value)){ 
			String[] paths = value.split(":");
			for(String sdPath: paths){ 
				File file = new File(sdPath);
				if(file.isDirectory() && file.canWrite() && file.toString().toLowerCase().indexOf("usb")==-1){ 
					path = file;
					 break;
				} 
			}
		} 
		
		if(path!=null){
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT ){
				File[] Sdcard = ContextCompat.getExternalFilesDirs(mAct, "");
				// The ""+ turns a missing second directory into the text null, which the check
				// below replaces.
				CONTENTPATH = ""+(Sdcard.length > 1 ? Sdcard[1] : null);
				RootPath = Sdcard.length > 1 ? Sdcard[1] : null;
				Message = "외장메모리를 사용합니다.";
			}else{
				CONTENTPATH = path.getAbsolutePath();
				RootPath = path;
				Message = "외장메모리를 사용합니다.";
			}
		}else{
		   boolean sdStatus = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		    if (sdStatus) {
			   CONTENTPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
		    }else{
		    	CONTENTPATH = ""+mAct.getExternalFilesDir("");
		    }
		    
		}
		
		
		if( CONTENTPATH==null || CONTENTPATH.equals("null") || CONTENTPATH==""){
			CONTENTPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
			RootPath = Environment.getExternalStorageDirectory(); 
			Message = "내장메모리를 사용합니다.";
		}
		
	    // The toast names the memory in use and its free and total space.
	    Message+=getMemorySize(RootPath);
	    CONTENTPATH = CONTENTPATH + downRes.contentDir;
	    Toast.makeText(mAct.getApplicationContext(), Message, Toast.LENGTH_LONG).show();
	    
	}
	
	/**
	 * Converts bytes with 1024^3 and keeps at most two decimals. For example, 32,000,000,000 bytes
	 * gives 29.8.
	 */
	private String getMemorySize(File path)
	{
	    NumberFormat formatter = NumberFormat.getInstance();
	    formatter.setMaximumFractionDigits(2);
	    double TotalSpace = path.getTotalSpace(); 
	    double FreeSpace = path.getFreeSpace(); 
	    
	    double totalSpaceGB = TotalSpace / Math.pow(1024, 3);
	    double freeSpaceGB = FreeSpace/ Math.pow(1024, 3);
	    
	    return " (" + formatter.format(freeSpaceGB) + " GB / " + formatter.format(totalSpaceGB) + " GB)";
	}
	
	/**
	 * Starts the SpinnerFV activity for url, marked as local content, from whatever thread runs
	 * it.
	 */
	public final class mp4Thread extends Thread {
		String url;
		public mp4Thread(String url){
			this.url = url;
		}
		public void run() {
			play();
		}
		private boolean play(){
			Intent spinnerIntent = new Intent(mAct.getApplicationContext(),
					SpinnerFV.class);
			spinnerIntent.putExtra("url", url);
			spinnerIntent.putExtra("contentplace", CONTENT_PLACE_LOCAL);
			mAct.startActivity(spinnerIntent);
			return true;
		}
	}
}

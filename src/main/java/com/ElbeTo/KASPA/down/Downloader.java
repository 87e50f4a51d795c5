/*
 * Runs one content download at a time behind a full-screen overlay and keeps the local content
 * database in step with it. The public startDownload stores the request in fields, and the private
 * startDownload builds the target path, adds a database row if none exists, starts a SpinnerDRM
 * download thread with this object as its callback and starts a 500 ms polling timer. Both the
 * timer and onDownloadComplete only post STATUS_* messages to msgHandler, which changes the
 * overlay views. The static CONTENTPATH, set by ContentPath_Inner in the constructor or later by
 * ContentPath_External, is the root of every download path.
 */
package com.ElbeTo.KASPA.down;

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
import android.widget.Toast;

import kr.co.elroNix.LibSpinnerCom.com.AppUtil;

import java.io.File;
import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.elroNix.DownloadHelper;
import kr.co.elroNix.DownloadRequester;
import kr.co.elroNix.LibSpinner.DownBox.DownContent;
import kr.co.elroNix.LibSpinner.DownBox.DownloadResources;
import kr.co.elroNix.LibSpinnerCom.com.Keys;
import kr.co.elroNix.LibSpinnerCom.com.SpinnerLog;
import kr.co.elroNix.LibSpinnerFV.SpinnerFV;
import kr.co.elroNix.SpinnerDRM;

public class Downloader implements DownloadHelper, Keys {
	/**
	 * Static, so it is shared by every instance; whichever instance last ran a ContentPath_*
	 * method decides the root for all of them.
	 */
	private static String CONTENTPATH;
	String contentPath_XML = "";
	String contentPath = "";
	String currentPage = "test.mp4";	
	String startPosition = "00:00:00";
	boolean isSave = true;
	String saveUrl = "";

	int saveInterval = 0;
	private String mMyUid;
	private String mLectureCode;
	
	
	Activity mAct;
	public DatabaseHandler db;
	DownloadRequester requester;
	DownloadResources downRes;
	
	/**
	 * These values are the msg.what codes that msgHandler switches on; the timer, the buttons and
	 * the download callback all post them.
	 */
	public final int STATUS_UPDATE 		= 1;
	public final int STATUS_SUCCESS 	= 2;
	public final int STATUS_FAIL 		= 3;
	public final int STATUS_DOWNLOADING = 4;
	public final int STATUS_STOP 		= 5;
	public final int STATUS_COMPLETE	= 6;
	public final int STATUS_CLOSE		= 7;
	public final int STATUS_NETERROR	= 8;
	String dialogMsg;
	int sPosition;
	
	private String mUserID;
	private String mType;
	private String mContentID;
	private String mDownUrl;
	private String mSubject;
	private String mSaveUrl;
	
	/**
	 * Folder name derived from the one-letter type code in the public startDownload; the private
	 * startDownload reads it when it builds the path.
	 */
	private String mContentType;
	private Timer mTimer;
	private TimerTask mTimerTask;

	String userId 							= "";
	String contentId 						= "";
	
	/**
	 * The activity is cast to DownloadRequester, so passing one that does not implement it throws
	 * ClassCastException. downRes must be set before ContentPath_Inner because that method appends
	 * downRes.contentDir.
	 */
	public Downloader(Activity act, DownloadResources downRes)
	{
		mAct 	 = act;
		requester = (DownloadRequester)act;
		
		this.downRes = downRes;
		ContentPath_Inner();
		
		initControls();		
	}		
	
	/**
	 * Creates the database handler, wires the overlay buttons and creates msgHandler, so it must
	 * run before any download starts or any status is posted.
	 */
	private void initControls() {
		db 		= new DatabaseHandler(mAct);
		
		downRes.btn_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel switches to the stop layer at once, without waiting for a status
				// message.
				SpinnerDRM.cancelDownload();
				
				downRes.layer_downloading.setVisibility(View.GONE);
				downRes.layer_stop.setVisibility(View.VISIBLE);
				downRes.layer_complete.setVisibility(View.GONE);
			}
		});
		
		downRes.btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls the private startDownload again with the fields saved by the last public
				// call, so it acts as a retry or resume of that same content.
				startDownload();
			}
		});		
		
		downRes.btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				msgHandler.sendEmptyMessage(STATUS_CLOSE);
			}
		});
		
		downRes.btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				msgHandler.sendEmptyMessage(STATUS_CLOSE);
			}
		});
		
		downRes.mDownloadLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch, so taps on the overlay do not reach the
				// disabled screen beneath it.
				return true;
			}
		});
		
		// The no-argument Handler binds to the looper of the thread running the constructor; the
		// timer thread and the download thread post here so that views change only on that thread.
		msgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String dfcnt, tdsize;
				switch (msg.what) {
				case STATUS_UPDATE :
					// Six ints from updateStatus: [0] and [1] are shown as "[1] / [0]" file
					// counts, [2]/[3] are total bytes max/progress and [4]/[5] are current-file
					// max/progress.
					int[] status = msg.getData().getIntArray("downinfo");
					
					downRes.mTStatus.setMax(status[2]);
					downRes.mTStatus.setProgress(status[3]);				
					
					downRes.mCStatus.setMax(status[4]);
					downRes.mCStatus.setProgress(status[5]);
					
					dfcnt = status[1] + " / " + status[0];
					tdsize = makeByteProgress(status[3], status[2]);
					downRes.tv_dfcnt.setText(tdsize + "  (" + dfcnt + ")");
					downRes.tv_cdsize.setText(makeByteProgress(status[5], status[4]));
					
					downRes.tv_cfname.setText(msg.getData().getString("cfname"));

					// The stop button stays hidden until the total size is known;
					// STATUS_DOWNLOADING hides it again at each start.
					if (status[2] > 0) downRes.btn_stop.setVisibility(View.VISIBLE);
					break;
				case STATUS_DOWNLOADING : 
					downRes.tv_subject.setText("콘텐츠 다운로드 : " + mSubject);
					downRes.btn_stop.setVisibility(View.INVISIBLE);
					
					// Disables the main layout, shows the overlay on top and asks the activity to
					// lock, all undone by STATUS_CLOSE.
					enableDisableView(downRes.mMainLayout, false);
					downRes.mDownloadLayout.setVisibility(View.VISIBLE);
					downRes.mDownloadLayout.bringToFront();
					requester.doLock();	
					
					downRes.layer_downloading.setVisibility(View.VISIBLE);
					downRes.layer_stop.setVisibility(View.GONE);
					downRes.layer_complete.setVisibility(View.GONE);
					break;
				case STATUS_SUCCESS :
					// Success, failure and network error each queue STATUS_COMPLETE to show the
					// complete layer, then set the close label and show a toast.
					msgHandler.sendEmptyMessage(STATUS_COMPLETE);
					downRes.btn_close.setText("완료");
					Toast.makeText(mAct, "다운로드 성공 : " + msg.getData().getString("subject"), Toast.LENGTH_SHORT).show();
					break;
				case STATUS_FAIL : 
					msgHandler.sendEmptyMessage(STATUS_COMPLETE);
					downRes.btn_close.setText("닫기");
					Toast.makeText(mAct, "다운로드 실패 : " + msg.getData().getString("subject"), Toast.LENGTH_SHORT).show();
					break;
				case STATUS_CLOSE : 
					enableDisableView(downRes.mMainLayout, true);
					requester.doUnLock();
					downRes.mDownloadLayout.setVisibility(View.GONE);
					break;			
				case STATUS_NETERROR :
					msgHandler.sendEmptyMessage(STATUS_COMPLETE);
					Toast.makeText(mAct, "다운로드 실패 : " + msg.getData().getString("resMsg"), Toast.LENGTH_SHORT).show();
					break;			
				case STATUS_STOP : 
					downRes.layer_downloading.setVisibility(View.GONE);
					downRes.layer_stop.setVisibility(View.VISIBLE);
					downRes.layer_complete.setVisibility(View.GONE);
					break;
				case STATUS_COMPLETE:
					downRes.layer_downloading.setVisibility(View.GONE);
					downRes.layer_stop.setVisibility(View.GONE);
					downRes.layer_complete.setVisibility(View.VISIBLE);
					break;
				}					
			}
		};
	}

	public void startDownload(String userid, String type, String contentid, 
			String downUrl, String subject, 
			String saveUrl, String lecturecode, String myuid) 
	{
		
		// Maps the type code to a folder name: "X", "F", "V" and "A" get their own names; any
		// other code, including null, gets "ETC".
		if ("X".equals(type)) {
			mContentType = "Xinics";
		} else if ("F".equals(type)) {
			mContentType = "Flash";
		} else if("V".equals(type)){
			mContentType = "MP4";
		} else if("A".equals(type)){
			mContentType = "MP3";
		} else {
			mContentType = "ETC";
		}
		
		mUserID 		= userid;
		mType 			= type;
		mContentID 		= contentid;
		mDownUrl		= downUrl;
		mSubject 		= subject;
		mSaveUrl		= saveUrl;
		mLectureCode 	= lecturecode;
		mMyUid 			= myuid;
			
		// This path is only logged; the private startDownload builds the real target path, which
		// differs for "F", "V" and "A".
		String downDir 	= CONTENTPATH +"/"+ userid +"/"+ mContentType +"/"+ mContentID + "/";
		
		SpinnerLog.d("Downloader :: userid:" + userid + ",type:" + type + ",contentid:" + contentid +",downUrl:"+downUrl +",downDir:"+downDir+",subject:"+subject+",saveUrl:"+saveUrl);
		
		startDownload();
	}
	
	private void startDownload() 
	{
		String downDir 	= "";
		
		if ("F".equals(mType)) {
			final String contentDir [] = mContentID.split("_");
			Log.d("contentDir",Integer.toString(contentDir.length));
			if(contentDir.length>1){
				// A Flash content id with an underscore becomes two nested folders, e.g. "123_4"
				// gives .../Flash/123/4/; any parts after the second are dropped.
				downDir 	= CONTENTPATH + "/" + mUserID + "/" +mContentType +"/"+ contentDir[0] +"/"+contentDir[1]+"/";
			}else{
				downDir 	= CONTENTPATH + "/" + mUserID + "/" +mContentType +"/"+ mContentID + "/";
			}
			
		}else if("V".equals(mType)){
			downDir = CONTENTPATH + "/" + mUserID + "/"+ mContentType  +"/"+ mContentID+".mp4";
			
			if(downDir.indexOf("|")>-1){
				// replaceAll runs on the whole path, so a "|" anywhere in it becomes "_", e.g.
				// content id "a|b" gives .../MP4/a_b.mp4.
				downDir=downDir.replaceAll("\\|", "_");
			}
		}else if("A".equals(mType)){
			downDir = CONTENTPATH + "/" + mUserID + "/"+ mContentType  +"/"+ mContentID+".mp3";
		}else{
			downDir 	= CONTENTPATH + "/" + mUserID + "/" +mContentType +"/"+ mContentID + "/";
		}		
		
		try {
			// A row is added only when none exists for this user, type and id, so a retry does not
			// duplicate it; the row stays in STATUS_DOWNLOAD until a successful completion.
			if (db.getContent(mUserID, mType, mContentID) == null) {
				db.addContent(new DownContent(mUserID, mType, mContentID, mSubject, mDownUrl,downDir,mSaveUrl, DownContent.STATUS_DOWNLOAD,mLectureCode,mMyUid));
			}
			
			SpinnerDRM sdrm = new SpinnerDRM();
			// The timer starts before the thread, so progress polling is already running when the
			// download begins.
			startTimer();
			sdrm.new downloadThread(this, mType, mUserID, mContentID, AppUtil.encodeUrl(mDownUrl), downDir, mSubject).start();			
			
			// Posted after the thread starts; the handler then shows the overlay in its
			// downloading state.
			msgHandler.sendEmptyMessage(STATUS_DOWNLOADING);
		} catch (Exception e) {
			SpinnerLog.d("Downloader::startDownload error" + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void onDownloadComplete(String userid, String gubun, String contentid, String subject, int result, String resMsg) {
		Bundle bundle = new Bundle();

		SpinnerLog.d("userid:" + userid + ", gubun:" + gubun + ", contentid:" + contentid+ ", subject:" + subject + "result:" + result);
		stopTimer();
		updateStatus();
		
		bundle.putString("subject", subject);
		Message msg;
		
		if (result == SpinnerDRM.DOWN_SUCCESS) {
			try {
				// Only a successful download sets the row to STATUS_NORMAL; cancel, network error
				// and failure leave it as STATUS_DOWNLOAD.
				int rtnUpdate =db.updateStatusForContent(new DownContent(userid, gubun, contentid, DownContent.STATUS_NORMAL));
				SpinnerLog.d("onDownloadComplete rtnUpdate:"+rtnUpdate);
				msg = msgHandler.obtainMessage(STATUS_SUCCESS);
				msg.setData(bundle);			
				msgHandler.sendMessage(msg);			
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (result == SpinnerDRM.DOWN_CANCEL) {			//다운로드 취소
			msgHandler.sendEmptyMessage(STATUS_STOP);
		} else if (result == SpinnerDRM.DOWN_NETERROR) {			//네트워크 오류
			bundle.putString("resMsg", resMsg);
			msg = msgHandler.obtainMessage(STATUS_NETERROR);
			msg.setData(bundle);			
			msgHandler.sendMessage(msg);
		} else {
			msg = msgHandler.obtainMessage(STATUS_FAIL);
			msg.setData(bundle);			
			msgHandler.sendMessage(msg);
		}
	}

	private void startTimer() {
		// The task runs on the Timer's own thread with no delay and then every 500 ms;
		// updateStatus only posts a message, so it never touches views itself.
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				updateStatus();
			}
		};
		mTimer = new Timer();
		mTimer.schedule(mTimerTask, 0, 500);
	}

	private void updateStatus() {
		Bundle bundle 	= new Bundle();
		// Entries 0–5 of the download info are parsed as ints, and any entry that is not a number
		// becomes 0; entry 6 is passed on as the current file name, so the array needs at least
		// seven entries.
		int[] status 	= new int[6];
		String[] downInfo = SpinnerDRM.getInstance().getDownloadInfo();
		
		for (int i=0; i<status.length; i++) {
			try {
				status[i] = Integer.parseInt(downInfo[i]);
			} catch (Exception e) {
				status[i] = 0;
				e.printStackTrace();
			}
		}
		
		bundle.putIntArray("downinfo", status);
		bundle.putString("cfname", downInfo[6]);
		
		Message msg = msgHandler.obtainMessage(STATUS_UPDATE);
		msg.setData(bundle);			
		msgHandler.sendMessage(msg);
	}
	
	/**
	 * Does nothing when no timer is running, so it can be called twice.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimerTask = null;
			mTimer = null;
		}
	}
	
	/**
	 * Changes only the given view itself, not its children.
	 */
	private void enableDisableView(View view, boolean enabled) {
		view.setEnabled(enabled);
		view.setFocusable(enabled);
		view.setClickable(enabled);
	}
	
	/**
	 * The unit is chosen from the total and integer division truncates, e.g. 5,500,000 of
	 * 10,485,760 bytes gives "5 MB / 10 MB", while a 9,000-byte total stays in bytes.
	 */
	private String makeByteProgress(int curVal, int totVal) {
		String progress = "";
		//10kb 
		if (totVal < (1024*10)) {
			progress = curVal 	+ " B / "
					 + totVal 	+ " B";
			//1MB
		} else if (totVal < (1024*1024)) {
			progress = curVal/1024 	+ " KB / "
					 + totVal/1024 	+ " KB";			
		} else {
			progress = curVal/1048576 	+ " MB / "
			 		 + totVal/1048576 	+ " MB"; 			
		}
		
		return progress;
	}	
	
    /**
     * Children are deleted first because File.delete does not remove a directory that still has
     * entries.
     */
    public void DeleteRecursive(File fileOrDirectory) {
    	if (fileOrDirectory.isDirectory()) {
    		for (File child : fileOrDirectory.listFiles()) {
                  DeleteRecursive(child);
    		}
    	}
           
    	fileOrDirectory.delete();
    } 
	  
	public boolean deleteContent(String userId, String contentId) {
		DownContent 	content 	= db.getContents(userId, contentId);

		// The type code is taken from the stored row rather than from the caller.
		return deleteContent(content, content.get_gubun());
	}

	public boolean deleteContent(DownContent content, String gubun) {
		Boolean valid = false;

		try {
			if (content.get_contentpath() != null) {
				File file;
				if ("V".equals(gubun) || "A".equals(gubun)) {
					// For video and audio the file on disk is the stored path plus ".spd", e.g.
					// .../MP4/42.mp4.spd; other types store a directory, which is deleted with all
					// its contents.
					file = new File(content.get_contentpath() + ".spd");
				} else {		
					file = new File(content.get_contentpath());
				}
				
				if(file!=null){
					DeleteRecursive(file);
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Errors while deleting files are swallowed, and the row is deleted regardless; the return
		// value reports only whether the database delete succeeded.
		try {
			db.deleteContent(content);
			valid = true;
		} catch (Exception e) {
			e.printStackTrace();
			valid = false;
		}
		
		return valid;
	}
	
	Handler msgHandler;
	/**
	 * Uses primary external storage when it is mounted; otherwise the root is the literal prefix
	 * "unmounted" followed by the content folder.
	 */
	public void ContentPath_Inner() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
			CONTENTPATH        = Environment.getExternalStorageDirectory().getAbsolutePath() + downRes.contentDir;
		} else {
			CONTENTPATH        = "unmounted" + downRes.contentDir;
		}
	}
	/**
	 * Uses the first writable SECONDARY_STORAGE entry whose path does not contain "usb". On KitKat
	 * and later it uses the second app-specific external files directory instead. Without a
	 * secondary volume it falls back to primary storage, and then shows a toast with the free and
	 * total space.
	 */
	public void ContentPath_External() {
		String value = "", Message = "내장 메모리를 사용합니다.";
		value = System.getenv("SECONDARY_STORAGE");
		File Sdcard = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		File path = null;
		if(!TextUtils.isEmpty(value)) {
			String[] paths = value.split(":");
			for(String sdPath:paths) {
				File file = new File(sdPath);
				if(file.isDirectory() && file.canWrite() && file.toString().toLowerCase().indexOf("usb") == -1) {
					path = file;
					break;
				}
			}
		}
		
		if(path !=null ) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				File Sdcard2[] = ContextCompat.getExternalFilesDirs(mAct,"");
				// Concatenating a null File with "" gives the string "null", which the check below
				// catches.
				CONTENTPATH = (Sdcard2.length > 1 ? Sdcard2[1] : null)+"";
				Sdcard = Sdcard2.length > 1 ? Sdcard2[1] : null;
				Message = "외장메모리를 사용합니다.";
			}else {
				CONTENTPATH = path.getAbsolutePath();
				Sdcard = path;
				Message = "외장메모리를 사용합니다.";
			}
		}else {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
				CONTENTPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
			} else {
				CONTENTPATH       = mAct.getExternalFilesDir("")+"";
			}	
		}
		
		// Any empty or "null" result falls back to primary external storage before the content
		// folder is appended.
		if(CONTENTPATH == null || CONTENTPATH.equals("null") || CONTENTPATH == ""){
			CONTENTPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
			Sdcard = Environment.getExternalStorageDirectory();
			Message = "내장메모리를 사용합니다.";
		}
		
		CONTENTPATH += downRes.contentDir;
		Toast.makeText(mAct.getApplicationContext(), Message +getMemorySize(Sdcard), Toast.LENGTH_LONG).show();
	}

	private String getMemorySize(File path){
		
		// Sizes are in units of 1024³ bytes with at most two fraction digits, free space first,
		// e.g. " (12.5 GB / 32 GB)".
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
	    
        double TotalSpace = path.getTotalSpace() / Math.pow(1024, 3);  // 전체공간
        double FreeSpace = path.getFreeSpace() / Math.pow(1024, 3);        // 사용 가능 공간     
	    return " ("+ nf.format(FreeSpace) +" GB / "+nf.format(TotalSpace) +" GB)";
	}
	
  	/**
  	 * Starts the SpinnerFV activity for a URL with CONTENT_PLACE_LOCAL as the content place; run
  	 * just calls play.
  	 */
  	public final class mp4Thread extends Thread {

  		String url;
  		
  	    public mp4Thread(String targetUrl) {
  	        // 초기화 작업 등
  	    	url = targetUrl;
  	    }

  	    @Override
  	    public void run() {
  	        // 스레드에 의해서 처리될 내용
  	    	play();    
  	    }
  	    
  	    private boolean play() {
  	    	Intent spinnerIntent = new Intent(mAct.getApplicationContext(), SpinnerFV.class);
  			spinnerIntent.putExtra("url", url);
  			spinnerIntent.putExtra("contentplace", CONTENT_PLACE_LOCAL);
  			mAct.startActivity(spinnerIntent);
  	        return true;
  	    }
  	}
}

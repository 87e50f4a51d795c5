/*
 * Downloads the list of items passed in the launching intent into a folder on external storage,
 * one file at a time on a worker thread, and shows the current file's title, index and percentage.
 * MakeFileThread walks the items, posts a title update and calls writeFileToLocalStorage, which
 * streams the HTTP body into a file and posts progress messages that mHandler applies on the UI
 * thread. The cancel button and back key set mStopFlag, so the worker blocks in wait() at its next
 * check while a dialog asks the user; threadStart resumes it, and cancelAction closes the streams
 * so the worker fails out. The worker and UI thread share resultId, filePath, the streams and
 * itemProgressState, and after failures or completion, empty folders below the uid folder are
 * pruned.
 */
package com.ElbeTo.KASPA.down;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ElbeTo.KASPA.R;
import com.ElbeTo.KASPA.common.XActivity;
import kr.co.elroNix.LibSpinnerCom.com.AppUtil;
import com.ElbeTo.KASPA.common.XHandler;
import com.ElbeTo.KASPA.common.XLog;
import kr.co.elroNix.LibSpinnerCom.com.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

/**
 *   file write
 */
public class DownProgress extends XActivity implements View.OnClickListener {
	/**
	 * Message codes for mHandler, each the same base plus a distinct offset so the cases in
	 * handleMessage never collide.
	 */
	private final int UPDATE_TOTAL_PROGRESS = 28672 + 1;
	private final int UPDATE_ITEM_PROGRESS = 28672 + 2;
	private final int UPDATE_CURRENT_FILE_TITLE = 28672 + 3;

	private final int DOWNLOAD_CANCEL = 28672 + 4;
	private final int DOWNLOAD_COMPLETE = 28672 + 5;
	private final int DOWNLOAD_EXISTS = 28672 + 6;

	private final int TOAST_NOTI_SDCARD = 28672 + 7;

	/**
	 * arg1 carries a string resource id and arg2 the Toast duration; end passes 0, which is
	 * Toast.LENGTH_SHORT.
	 */
	private final int SHOW_TOAST = 28672 + 8;

	private ArrayList<XListItem> items = null; // 다운로드 items
	private FileOutputStream fos = null; // 파일쓰기용
	private InputStream is = null; // 파일읽기용
	private HttpURLConnection conn = null;
	private Button mCancelBtn = null; // 취소버튼
	private TextView mFileTitle = null; // 현재 다운로드되고 있는 파일이름
	private TextView mFileCount = null; // 현재 다운받고 있는 인덱스
	private TextView mFileCountMax = null; // 다운받을 item 갯수
	private TextView mDownPer = null; // 현재 다운로드되고 있는 파일의 %

	private ProgressBar itemProgress = null; // 한 아이템의 progress bar

	/**
	 * When true, the worker waits on this object's monitor at its next check until threadStart
	 * clears it and calls notifyAll.
	 */
	private boolean mStopFlag = false; // 다운로드 Thread 중지 flag
	private byte[] buff = null;
	/**
	 * Checked by MakeFileThread before each item, so setting it stops the loop after the current
	 * item.
	 */
	private boolean isCancel = false; // 전체 다운로드 취소
	private int mCount = 0; // 다운로드할 파일 갯수
	/**
	 * Bytes written so far for the current file; the worker writes it and the handler reads it
	 * when it processes a progress message.
	 */
	private int itemProgressState = 0; // progress
	private String folderName = null; // saved: /*/*/*/..... without filename
	private String filePath = null; // file path which is downloading now.
	/**
	 * -1 means the current item succeeded, otherwise a string resource id describing the failure;
	 * reset at the start of each item.
	 */
	private int resultId = -1;
	private String existFile = ""; // download exists file list
	/**
	 * Set once the item loop ends, so the exists dialog knows to close the activity.
	 */
	private boolean isFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 제목줄 없애기
		setContentView(R.layout.down_progress_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Without mounted storage the thread never starts and items stays null; folderName is also
		// null, so onDestroy's checkFolderList returns early.
		if ( checkSDCard() ) {
			initControl();
			getIntentData();

			/* start to download */
			(new MakeFileThread()).start();
		} else {
			mHandler.sendEmptyMessage(TOAST_NOTI_SDCARD);
		}
	}

	private boolean checkSDCard()
	{
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		checkFolderList(); // 파일이 없는 폴더들을 생성정리하기 위함
		mHandler.removeMessages(UPDATE_TOTAL_PROGRESS);
		mHandler.removeMessages(UPDATE_ITEM_PROGRESS);
		mHandler.removeMessages(UPDATE_CURRENT_FILE_TITLE);

		mHandler.removeMessages(DOWNLOAD_CANCEL);
		mHandler.removeMessages(DOWNLOAD_COMPLETE);
		mHandler.removeMessages(DOWNLOAD_EXISTS);
		mHandler.removeMessages(TOAST_NOTI_SDCARD);

		System.gc();
	}


	private void initControl() {
		mDownPer = (TextView) findViewById(R.id.down_percent);
		mFileTitle = (TextView) findViewById(R.id.down_file_title);
		mFileCount = (TextView) findViewById(R.id.down_count);
		mFileCountMax = (TextView) findViewById(R.id.down_count_max);
		itemProgress = (ProgressBar) findViewById(R.id.down_progress);
		mCancelBtn = (Button) findViewById(R.id.bt_cancel);
		mCancelBtn.setOnClickListener(this);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// The intent must carry this list, otherwise items.size() below throws.
		items = intent.getParcelableArrayListExtra("xlistitem"); // 다운로드할
		folderName = intent.getStringExtra("folder_path"); // file
														// path
														// without
														// filename

		XLog.i("   lec download folderName : " + folderName);
		mCount = items.size();
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		int id = v.getId();

		switch (id) {
		case R.id.bt_cancel:
			/* 현재 영상에 대한 다운로드 취소 */
			mStopFlag = true;
			mHandler.sendEmptyMessage(DOWNLOAD_CANCEL);
			break;
		default:
			/* do nothing */
			break;
		}
	}

	@Override
	public void onBackPressed() {
		mStopFlag = true;
		mHandler.sendEmptyMessage(DOWNLOAD_CANCEL);
	}

	/**
	 * dialog message
	 *
	 * @param msgId dialog type
	 */
	protected void showDlg(int msgId) {
		AlertDialog dlg;
		switch (msgId) {
		case DOWNLOAD_CANCEL:/* 다운로드 취소 dialog */
			dlg = AppUtil.getDefaultAlertDialogBuilder(DownProgress.this, null, getString(R.string.msg_down_cancel_q))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK aborts everything; the negative button and a back-dismiss both resume
						// the paused worker.
						cancelAction();
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						threadStart();
						dialog.dismiss();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						threadStart();
					}
				}).create();
			dlg.show();
			break;
		case DOWNLOAD_EXISTS:
			dlg = AppUtil.getDefaultAlertDialogBuilder(this, null, new StringBuilder(existFile)
				.append(getString(R.string.msg_down_exists_file)).toString())
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The item that already existed was skipped, but showExists set mStopFlag,
						// so the next item pauses after connecting until this dialog is answered;
						// if it was the last item, isFinish is true and the activity closes.
						threadStart();
						dialog.dismiss();
						if ( isFinish ) {
							finish();
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						threadStart();
						if ( isFinish ) {
							finish();
						}
					}
				})
				.create();
			dlg.show();
			break;
		case DOWNLOAD_COMPLETE:
			/* 모든 영상에 대한 다운로드 완료 */
			dlg = AppUtil.getDefaultAlertDialogBuilder(DownProgress.this, null, getString(R.string.msg_down_complete))
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).create();
			dlg.show();
			break;
		}
	}

	/**
	 * External storage root, then the root_path resource, then the uid variable; downloads go
	 * below this.
	 */
	private String getStoragePath()
	{
		// get data storage path
		String storagePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
			.append(getString(R.string.root_path))
			.append(getVariable("uid")).toString();
		XLog.w("    storagePath : " + storagePath);
		return storagePath;
	}

	/* 현재 받는 파일나중에 조회 가능하도록 폴더구조로 저장함
	 *  ex: Root/folder1/folder2/???.mp4
	 *  받은후에 folder2에 더이상 파일이 존재하지 않는다면 폴더도 삭제하고,
	 *  folder1에도 더이상 파일이 존재하지 않는다면 삭제해야함
	 * */
	private void checkFolderList() {
		if (  folderName == null || folderName.length() < 1 ) {
			return ;
		}
		if ( folderName == null ) {
			return ;
		}

		// Walks upward from the download folder, deleting each directory while it is empty, e.g.
		// for folderName "a/b" it removes .../uid/a/b, then .../uid/a if that is empty, and always
		// stops at the folder ending with uid.
		String path = new StringBuilder(getStoragePath()).append("/").append(folderName).toString();
		String uid = getVariable("uid");

		do {
			if (path.endsWith(uid)) {
				/* 사번폴더 이하로는 삭제 금지! */
				break;
			}

			File recentDir = new File(path);
			// A missing path fails isDirectory, so the walk stops there instead of climbing
			// further.
			if (recentDir != null && recentDir.isDirectory() && recentDir.list().length == 0) {
				path = recentDir.getParent();
				recentDir.delete();
			} else {
				break;
			}
		} while ( true );
	}

	private synchronized void writeFileToLocalStorage(XListItem item) {
		String fileUrl = item.getUri(); // 다운로드시킬 URL
		String title = item.getTitle(); // 현재 다운로드되고 있는 파일 제목
		String fileName = new StringBuilder(StringUtil.filteringFilePath(title, false)).append("@")
				.append(item.getContentId()).append(".mp4").toString();
		int fileSize = -1; // 다운받을 파일의 크기


		try {
			resultId = -1;
			filePath = null;

		    URL url = new URL(fileUrl); // 다운로드시킬 URL
		    conn = (HttpURLConnection) url.openConnection();

		    conn.setConnectTimeout(10000);
		    conn.setReadTimeout(10000);
			conn.setChunkedStreamingMode(0);

		    conn.connect();
    		// -1 when the server sends no length; the bar max is then -1, the handler shows 0%,
    		// and the same-size check below cannot match an existing file.
    		fileSize = conn.getContentLength(); // 현재 다운로드되고 있는 파일의
														// 크기

		    is = conn.getInputStream();

			itemProgress.setMax(fileSize);

			File dir = new File(new StringBuilder(getStoragePath())
					.append(null == folderName ? "" : ("/" + folderName)).toString());

	        if (!dir.exists()) {
	        	dir.mkdirs();
			}

	        // Pause point before any file on disk is touched, so a cancel here leaves existing
	        // files alone.
	        if (mStopFlag) {
	    		try {
	    			wait();
	    		} catch (InterruptedException e) {
	    		}
	    	}

	        /* 같은 크기의 파일이 이미 있다면 다운받지 않고 오류메세지를 띄우고,
	         * 크기가 다르다면 기존 파일을 지우고 새로 받음
	         * */
	        File file = new File(dir, fileName);
	        if (file.exists()) {
        		// A file of identical size counts as already downloaded; the bare Exception jumps
        		// to the generic catch, which shows the exists dialog instead of calling end.
        		if(file.length() == fileSize) {
        			resultId = R.string.msg_down_exists_file;
        			throw new Exception();
        		}

        		file.delete();
	        }

			buff = new byte[65536];
			int read = 0;
			int total = 0;

			fos = new FileOutputStream(file);
			Message msg;
			// Set only after the file is opened, so end and cancelAction delete only a file this
			// method created.
			filePath = file.getAbsolutePath();
			while (true) {
				if (mStopFlag) {
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
				// After cancelAction closes the stream or connection, this read throws an
				// IOException, which runs end and deletes the partial file.
				read = is.read(buff);

				// -1 marks end of stream; 0 is also treated as the end.
				if ( read <= 0 ) {
					break;
				}

				fos.write(buff, 0, read);
				total += read;

				itemProgressState = total;

				// Only the total size travels in the message; the handler reads itemProgressState
				// when it runs, so queued messages all show the latest count.
				msg = mHandler.obtainMessage(UPDATE_ITEM_PROGRESS);
				msg.arg1 = fileSize;
				mHandler.sendMessage(msg);
			}

			fos.flush();

		} catch ( SocketTimeoutException ste ) {
			resultId = R.string.msg_error_network;
			end();
			XLog.e(ste);
		} catch ( IOException ie ) {
			resultId = R.string.msg_down_incomplete;
			end();
			XLog.e(ie);
		} catch ( Exception e ) {
			if ( resultId == R.string.msg_down_exists_file ) {
				showExists(title);
			} else {
				resultId = R.string.msg_down_incomplete;
				end();
			}
			XLog.e(e);
		} finally {
			buff = null;

			// Fields are nulled per item so cancelAction skips streams that belong to an item that
			// has already ended.
			if ( null != conn ) {
				conn.disconnect();
				conn = null;
			}

			try {
				if (null != fos) {
					fos.close();
				}

				if (null != is) {
					is.close();
				}

			} catch (IOException e) {
				XLog.e(e);
			} finally {
				is = null;
				fos = null;
			}
		}
	}

	/**
	 * Runs on the worker thread after a failure: drops pending progress updates, posts the error
	 * toast, deletes the partial file and prunes emptied folders.
	 */
	private void end() {
		XLog.d("  download end!!! : " + getString(resultId) + " isCancel:" + isCancel);
		mHandler.removeMessages(UPDATE_TOTAL_PROGRESS);
		mHandler.removeMessages(UPDATE_ITEM_PROGRESS);
		mHandler.removeMessages(UPDATE_CURRENT_FILE_TITLE);
		mHandler.sendMessage(mHandler.obtainMessage(SHOW_TOAST, resultId, 0));

		if(filePath != null && !filePath.equals(""))
			new File(filePath).delete(); // 다운 받고 있던 파일 삭제

		checkFolderList(); // 받았던 파일들중 0바이트가 된 폴더는 지워줌
	}

	/**
	 * 다운로드 취소 요청
	 */
	private void cancelAction() {
		// Setting this first stops MakeFileThread from starting another item once the current one
		// fails.
		isCancel = true;
		/* 무한루프 돌고 있는 write file 취소, is, fos 닫음 */
		try {
			mHandler.removeMessages(UPDATE_TOTAL_PROGRESS);
			mHandler.removeMessages(UPDATE_ITEM_PROGRESS);
			mHandler.removeMessages(UPDATE_CURRENT_FILE_TITLE);

			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.flush();
				fos.close();
			}
			buff = null; // for memory clear!
			if(filePath != null && !filePath.equals(""))
				new File(filePath).delete(); // 다운 받고 있던 파일 삭제

			/* 받았던 파일들중 0바이트가 된 폴더는 지워줌 */
			checkFolderList();

		} catch (Exception e) {
			XLog.e(e);
		}

		// The worker may be paused in wait(); it wakes, fails on the closed stream and stops.
		threadStart();
		finish();
	}

	/**
	 * Synchronized because notifyAll needs the same monitor the worker waits on inside
	 * writeFileToLocalStorage.
	 */
	synchronized void threadStart() {
		mStopFlag = false;
		notifyAll();
	}

	private void showExists(String file) {
		existFile = new StringBuilder(file).append("은(는)\n").toString();
		mStopFlag = true;
		mHandler.sendEmptyMessage(DOWNLOAD_EXISTS);
	}

	XHandler mHandler = new XHandler(this) {

		@Override
		protected void handleMessage(Message msg, Object parent) {
			switch(msg.what) {
				case UPDATE_TOTAL_PROGRESS:
					break;
				case UPDATE_ITEM_PROGRESS:
					/* 데이터를 받을 때마다 실행 (write)
					 * itemProgressState: 현재 파일받은 총바이트수
					 * size: 커넥션을 통해 얻은 파일사이즈 */
					int size = msg.arg1;
					String perPerson;
	
					itemProgress.setProgress(itemProgressState);
					// Example: 5 MB received of 20 MB gives round(0.25 * 100) = 25, shown as
					// "(25%)".
					float downSize = itemProgressState / (1024f * 1024f);
					float totalSize = size / (1024f * 1024f);
		
					// 파일 크기를 알 수 없으면 0% 로 표시
					int per = totalSize > 0 ? Math.round((downSize / totalSize) * 100) : 0;
					perPerson = "(" + per + "%)";
					mDownPer.setText(perPerson);
		
					// Once the whole file has arrived the bar is reset to 0 for the next item.
					if (itemProgressState == size) {
						itemProgress.setProgress(0);
					}
					break;
		
				case UPDATE_CURRENT_FILE_TITLE:
					// filename title 을 갱신시켜준다 새로운 파일을 다운 받을때만 실행됨.
					Bundle title = msg.getData();
					String currentFile = title.getString("item_title");
					mFileTitle.setText(currentFile);
					// arg1 is the 1-based index of the item set by MakeFileThread.
					mFileCount.setText(msg.arg1 + "");
					mFileCountMax.setText("/" + mCount);
					break;
		
				case DOWNLOAD_CANCEL:
				case DOWNLOAD_COMPLETE:
				case DOWNLOAD_EXISTS:
					showDlg(msg.what);
					// 다운로드 도중 cancel 요청시 dlg open
					// 다운로드까지 정상으로 다 받았을 때 dlg open
					break;
		
				case TOAST_NOTI_SDCARD:
					Toast.makeText(DownProgress.this, getString(R.string.msg_empty_sdcard), Toast.LENGTH_SHORT).show();
					finish();
					break;
		
				case SHOW_TOAST:
					Toast.makeText(DownProgress.this, getString(msg.arg1), msg.arg2).show();
					break;
					
				}
		}
		
	};

	class MakeFileThread extends Thread {
		public void run() {
			// A cancel takes effect between items through isCancel; within an item, closing the
			// streams ends it.
			for ( int i = 0; i < items.size() && !isCancel; i++ ) {
				XListItem item = items.get(i);
				String title = item.getTitle();
				Bundle data = new Bundle();
				data.putString("item_title", title);
				Message msg = mHandler.obtainMessage(UPDATE_CURRENT_FILE_TITLE);
				msg.arg1 = (i + 1);
				msg.setData(data);
				mHandler.sendMessage(msg);

				writeFileToLocalStorage(item); // body
			}

			isFinish = true;

			XLog.e(">>  MakeFile Thread :: " + resultId);

			// resultId reflects only the last item: -1 shows the completion dialog, an exists
			// result leaves closing to the exists dialog, and any other error finishes right away
			// after its toast.
			if ( resultId == -1 ) {
				checkFolderList(); // 파일이 없는 폴더들을 생성정리하기 위함
				mHandler.sendEmptyMessage(DOWNLOAD_COMPLETE);
			} else if ( resultId != R.string.msg_down_exists_file ) {
				finish();
			}
		}
	}
}

/*
 * Shows one level of a lecture list passed in as XML contents, and turns row taps into deeper
 * navigation, a download or playback. Taps on rows with a download control start
 * ContentInfoThread. That thread fetches content details on a worker thread and posts the outcome
 * to the static handler. The handler dismisses the progress dialog, then hands the item to the
 * downloader, starts StartMediaThread to set up study-time saving and launch a player, or shows
 * the error as a toast. Rows without that control build a mypage-view URL and descend one depth
 * with nextDepth. The addDepth call in onCreate is paired with removeDepth on back.
 */
package com.ElbeTo.KASPA.down;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ElbeTo.KASPA.R;
import com.ElbeTo.KASPA.common.XApp;
import kr.co.elroNix.LibSpinnerCom.com.AppUtil;
import com.ElbeTo.KASPA.common.XHandler;
import com.ElbeTo.KASPA.common.XLog;
import kr.co.elroNix.LibSpinnerCom.com.StringUtil;
import com.ElbeTo.KASPA.common.XmlParsingManager;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import kr.co.elroNix.LibSpinnerCom.com.SpinnerApp;
import kr.co.elroNix.LibSpinnerFV.SpinnerFV;

import org.videolan.vlc.gui.video.VideoPlayerActivity4;

public class DownDirList extends DownActivity {

	/**
	 * Static so the worker threads can post to it; each onCreate assigns a new one, so messages go
	 * to the most recently created instance.
	 */
	private static XHandler handler;
	private final int TOAST_ERROR_PARSING = 4098;

	/**
	 * Message codes for the handler; the RESULT_TYPE values below only tell ContentInfoThread
	 * which success code to post.
	 */
	private static final int PLAY_CONTENT_INFO_RESULT		= 8193;
	private static final int PLAY_CONTENT_INFO_RESULT_FAIL	= 8194;

	private static final int DOWN_CONTENT_INFO_RESULT		= 8195;
	private static final int DOWN_CONTENT_INFO_RESULT_FAIL	= 8196;

	private static final int RESULT_TYPE_DOWNLOAD		= 16385;
	private static final int RESULT_TYPE_PLAY			= 16386;



	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addDepth();

		initList();
		showList();
		
		// Assigned after showList has started loading; ContentInfoThread only starts after a tap,
		// by which time this is set.
		handler = new XHandler(this) {
			@Override
			public void handleMessage(Message msg, Object obj) {
				switch (msg.what) {
				// Playback path: the StartMediaThread constructor stores the save settings on this
				// thread before its run method launches a player.
				case PLAY_CONTENT_INFO_RESULT :

					mProgDlg.dismiss();

					XListItem item =(XListItem) msg.obj;
					XLog.d("yyy contentid: " +item.getContentId());
					XLog.d("yyy contentname: " +item.getTitle());
					XLog.d("yyy contenturl: " +item.getUri());


					// 학습시간 서버에 저장			
					new StartMediaThread(item).start();

					break;

				case DOWN_CONTENT_INFO_RESULT :

					mProgDlg.dismiss();

					XListItem downItem = (XListItem) msg.obj;
					String userid = ((XApp)getApplication()).getPref("userid");

					// The download uses the fixed type V and an empty fifth argument; the lecture
					// code and my_uid come from the item that ContentInfoThread built.
					mDownloader.startDownload(userid, "V" , downItem.getContentId(), downItem.getUri(), downItem.getTitle(), "", downItem.getLectureCode(), downItem.getMyuid());

					break;

				// Both request types report a non-0000 server code with this message, and it
				// behaves the same as DOWN_CONTENT_INFO_RESULT_FAIL.
				case PLAY_CONTENT_INFO_RESULT_FAIL :

					mProgDlg.dismiss();

					Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();

					break;
				case DOWN_CONTENT_INFO_RESULT_FAIL :

					mProgDlg.dismiss();

					Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();

					break;

				case TOAST_ERROR_PARSING :

					mProgDlg.dismiss();

					Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();

					break;
				}
			};
		};

		initSettings();
	}


	@Override
	public void onBackPressed() {
		// While keys are locked, back does nothing, so the depth count stays unchanged.
		if(isKeyLock) return;

		// Undoes the addDepth from onCreate before the activity closes.
		removeDepth();
		super.onBackPressed();
	}

	/**
	 * 기본 초기화
	 */
	private void showList() {

		showDlg(DIALOG_PROGRESS, null);

		setEditMode(false);

		if (mAdapter != null)
			mAdapter.clear();

		// Without XML contents there is nothing to show, so the screen closes instead of loading.
		XMLContents xmls = getIntent().getParcelableExtra("xml_contents");

		if (xmls == null) {

			finish();

		} else {
			new ShowListThread(xmls).start();
		}
	}

	/**
	 * Tap handling outside edit mode: whether the tapped row contains item_download decides
	 * between downloading and descending one depth.
	 */
	XListAdapter.OnListItemClickListener mItemListener = new XListAdapter.OnListItemClickListener() {
		@Override
		public void OnListItemClick(View view, int position) {

			XLog.i(" >>  OnListItemClick  ");

			XListItem item = mAdapter.getItem(position);

			String userid = ((XApp)getApplication()).getPref("userid");
			String contentid = item.getContentId();
			String lecturecode = item.getLectureCode();
			String myuid = item.getMyuid();
			
			if (view.findViewById(R.id.item_download) != null) {

				if(networkCheck()){
					Bundle b = new Bundle();
					b.putString("progress_msg", getString(R.string.msg_info_loading));
					showDlg(DIALOG_PROGRESS, b);


					new ContentInfoThread(RESULT_TYPE_DOWNLOAD, userid, contentid, lecturecode , myuid).start();
				}
			} else {
				// The sanitised title plus subtitle names the folder for the next level before
				// nextDepth loads its URL.
				putVariable("next_folder",
						StringUtil.filteringFilePath(item.getTitle() + item.getTitleSub(), false));
				String url = getString(R.string.url_default) +
						"/mypage-view.php?sid=X000F04&uid=" + Uri.encode(userid) + "&lecture_code=" + contentid ;
				nextDepth(url);
			}
		}
	};

	private void initList() {

		mAdapter = new XListAdapter(this, new ArrayList<XListItem>(), mItemListener);

		mAdapter.setEditMode(getTabId() == R.id.tab_leclist);

		mList.setAdapter(mAdapter);

		// In edit mode, a row with a download control requests playback instead of a download, and
		// other rows set the lecture code before descending; outside edit mode the tap goes to
		// mItemListener.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,	long id) {

				XLog.i(" >>  onItemClick X");

				if (mAdapter.isEditMode()) {
					XLog.i(" >>  onItemClick  A");

					XListItem item = mAdapter.getItem(position);

					String userid = ((XApp)getApplication()).getPref("userid");
					String contentid = item.getContentId();
					String lecturecode = item.getLectureCode();


					XLog.d(">> xxx userid: "+userid);


					XLog.d(">> xxx content_id: "+contentid);

					XLog.d(">> xxx lecture_code" +lecturecode);


					if (v.findViewById(R.id.item_download) != null) {

						if(networkCheck()){
							Bundle b = new Bundle();
							b.putString("progress_msg", getString(R.string.msg_info_loading));
							showDlg(DIALOG_PROGRESS, b);


							new ContentInfoThread(RESULT_TYPE_PLAY, userid, contentid, "", "").start();
						}
					} else {
						putVariable("next_folder",
								StringUtil.filteringFilePath(item.getTitle() + item.getTitleSub(), false));
						String url = getString(R.string.url_default) +
								"/mypage-view.php?sid=X000F04&uid=" + Uri.encode(userid) + 
								"&lecture_code=" + contentid + "&my_uid=" + ((XApp)getApplication()).getMyuid();
						((XApp)getApplication()).setLectureCode(item.getContentId());
						nextDepth(url);
					}
				} else {
					XLog.i(" >>  onItemClick  B");

					// The row's listener shows the loading dialog and starts the request.
					mItemListener.OnListItemClick(v, position);
				}
			}
		});
	}






	/**
	 * Works in two stages: the constructor, on the creating thread, records a start time and puts
	 * the study-progress save URL on SpinnerApp; run then picks a player from the saved setting.
	 */
	class StartMediaThread extends Thread {
		XListItem item;

		StartMediaThread(XListItem item) {
			this.item = item;

			// Start time in whole seconds; for example, 1234567 ms becomes 1234.
			String startat = String.valueOf(System.currentTimeMillis() / 1000);
			String userid = ((XApp)getApplication()).getPref("userid");
			String contentid = item.getContentId();
			String saveurl = 
					getString(R.string.url_default) + "/studyProcess.php" +
					"?sid=X000F07&uid=" + Uri.encode(userid) + "&content_id=" + contentid +
					"&lecture_code=" +((XApp)getApplication()).getLectureCode() 
					+ "&my_uid=" + ((XApp)getApplication()).getMyuid() +
					"&start_at=" + startat;

			SpinnerApp sApp = (SpinnerApp) getApplicationContext();
			sApp.setSave(true);
			sApp.setSaveInterval(0);
			sApp.setSaveUrl(saveurl);
			// The start position is the position value the server returned in ContentInfoThread.
			sApp.setStartPosition(item.getPosition());
		}

		@Override
		public void run() { 

			String url = item.getUri();

			SharedPreferences pref = getSharedPreferences("setting", MODE_PRIVATE);
			// A missing setting defaults to false, which selects the VLC activity.
			defaultplayer = pref.getBoolean("defaultplayer", false);

			if(defaultplayer){
				Intent i = new Intent(DownDirList.this, SpinnerFV.class);
				i.putExtra("url", AppUtil.encodeUrl(url));
				i.putExtra("contentplace", CONTENT_PLACE_LOCAL);
				startActivity(i);
			}else{
				VLC_Start(AppUtil.encodeUrl(url));
			}

		}
		private void VLC_Start(String url){
			Intent intent = new Intent(DownDirList.this, VideoPlayerActivity4.class);
			intent.setAction("org.videolan.vlc.gui.video.PLAY_FROM_VIDEOGRID");
			intent.putExtra("item_location", url);
			intent.putExtra("item_title", "");
			intent.putExtra("from_start", false);
			startActivity(intent);
		}
	}

	/**
	 * Fetches details for one content id and posts either the success message chosen by resultType
	 * or a failure message.
	 */
	class ContentInfoThread extends Thread { // 강의 상세 정보 조회
		int resultType;
		String uid;
		String cid;


		ContentInfoThread(int resultType, String uid, String cid, String lecturecode , String myuid) {
			this.resultType = resultType;
			this.uid = uid;
			this.cid= cid;

		}

		public void run() {
			try {
				String lecturecode = ((XApp)getApplication()).getLectureCode();
				String myuid = ((XApp)getApplication()).getMyuid(); 
						String url = getString(R.string.url_default) + "/mypage-mov.php" +
								"?sid=X000F05&uid=" + Uri.encode(uid) + "&content_id=" + cid + "&lecture_code=" 
								+ lecturecode + "&my_uid=" + myuid;

								XLog.d(">> url: "+url);				

								InputStream is = new URL(url).openStream();


								Hashtable<String, String> ht = XmlParsingManager.getResult2(is, "utf-8");

								// A missing rescd, resmsg or detail key makes toString throw,
								// which lands in the catch below as a parse error.
								String rescd = ht.get("rescd").toString();

								String resmsg = ht.get("resmsg").toString();

								// Any code other than 0000 counts as a failure, and resmsg becomes
								// the toast text.
								if(!rescd.equals("0000")) handler.sendMessageDelayed(handler.obtainMessage(PLAY_CONTENT_INFO_RESULT_FAIL, resmsg), 0);
								else{

									String contentid = ht.get("content_id").toString();
									String contentname = ht.get("content_name").toString();
									String position = ht.get("position").toString();
									String contenturl = ht.get("content_url").toString();


									XLog.d("xxx contentid: " +contentid);
									XLog.d("xxx contentname: " +contentname);
									XLog.d("xxx position: " +position);
									XLog.d("xxx contenturl: " +contenturl);


									// Builds the item the handler uses from the returned URL,
									// name, id and position, plus the lecture code and my_uid read
									// above.
									XListItem item = new XListItem(contenturl, contentname, contentid, 1, position, lecturecode, myuid);

									if (resultType == RESULT_TYPE_PLAY) {
										// 팝업 닫기
										handler.sendMessageDelayed(handler.obtainMessage(PLAY_CONTENT_INFO_RESULT, item), 0);
									} else if (resultType == RESULT_TYPE_DOWNLOAD) {
										// 팝업 닫기
										handler.sendMessageDelayed(handler.obtainMessage(DOWN_CONTENT_INFO_RESULT, item), 0);


									}

								}

								is.close();

							} catch (Exception e) {
								e.printStackTrace();
								XLog.e("error >> "+e.toString()); // ...실패
								// On any exception the parse-error toast is posted after a 3000 ms
								// delay, and the progress dialog is only dismissed when that
								// message arrives.
								handler.sendMessageDelayed(mHandler.obtainMessage(TOAST_ERROR_PARSING,
										getString(R.string.msg_parsing_error)), 3000);
							}
		}

	}

}

/*
 * Base screen that lists the signed-in user's stored downloads, with download, play and delete
 * buttons on each row. A subclass supplies the layout and view ids through getActivityResources
 * and the downloader settings through getDownloadResources. onCreate wires these up, builds a
 * Downloader and posts HANDLER_SHOWLIST, so that showContentList reads rows from DatabaseHandler
 * and binds them through ContentItemAdapter. The Downloader calls back through doLock and
 * doUnLock, which block the back key while it works and then refresh the list. isChanged records
 * deletions and finished work, so onBackPressed can return RESULT_OK to the caller.
 */
package kr.co.elroNix.LibSpinner.DownBox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.elroNix.DownloadRequester;
import kr.co.elroNix.LibSpinnerCom.com.AppInfo;
import kr.co.elroNix.LibSpinnerCom.com.SpinnerActivity;
import kr.co.elroNix.LibSpinnerCom.com.SpinnerApp;
import kr.co.elroNix.LibSpinnerCom.com.SpinnerLog;
import kr.co.elroNix.LibSpinnerFV.SpinnerFV;

public abstract class DownBox extends SpinnerActivity implements DownloadRequester {
	
	/**
	 * Message code that makes handler rebuild the list on the main looper.
	 */
	private static final int HANDLER_SHOWLIST = 1; 
	
	/**
	 * An inner, not static, class, so its constructor and setters call this activity's
	 * setContentView and findViewById. The constructor must run first, because the view setters
	 * look views up in the layout it sets. The *Res fields are only stored, and getView looks them
	 * up inside each row.
	 */
	protected final class DownBoxResources{
		public int contentViewId;			/**<다운받은 강의 목록*/
		
		public TextView tvTitle;			/**<상단 텍스트*/
		public Button btnBack;				/**<이전화면 버튼*/
		public ListView vContentList;		/**<다운받은 강의 목록 보기*/
		
		//강의 아이템 리스트
		public int contentItemRes;		/**<다운받은 강의 아이템 XML*/
		public int tvTitleRes;			/**<다운받은 강의 아이템 제목 텍스트*/
		public int tvSubjectRes;		/**<다운받은 강의 아이템 소제목 텍스트*/
		public int btnDownRes;			/**<다운받을 강의 다운로드 아이콘*/
		public int btnPlayRes;			/**<다운받은 강의 재생 아이콘*/
		public int btnDelRes;			/**<다운받은 강의 삭제 아이콘*/
		
		public DownBoxResources(int resId) {
			this.contentViewId = resId;
			setContentView(this.contentViewId);
		}
		public void setTvTitle(int id){
			this.tvTitle = (TextView) findViewById(id);
		}
		public void setBtnBack(int id){
			this.btnBack = (Button) findViewById(id);
		}
		public void setvContentList(int id){
			this.vContentList = (ListView) findViewById(id);
		}
		public void setContentItemRes(int id){
			this.contentItemRes = id;
		}
		public void setTvTitleRes(int id){
			this.tvTitleRes = id;
		}
		public void setTvSubjectRes(int id){
			this.tvSubjectRes = id;
		}
		public void setBtnDownRes(int id){
			this.btnDownRes = id;
		}
		public void setBtnPlayRes(int id){
			this.btnPlayRes = id;
		}
		public void setBtnDelRes(int id){
			this.btnDelRes = id;
		}
	}
	
	/**
	 * Static, so it refers to the handler of the most recently created DownBox; the delete handler
	 * and doUnLock both post to it.
	 */
	private static Handler handler = null; 
	
	//데이터 관리 객체
	ArrayList<DownContent> contentList;
	ContentItemAdapter contentItemAdapter;
	DatabaseHandler db;
	DownBoxResources downRes;
	
	Context downBox;
	SpinnerApp 	sApp;
	
	int currentSelectedIndex = 0;

	private Downloader mDownloader;
	/**
	 * True while the downloader holds the lock; onBackPressed does nothing while it is set.
	 */
	private boolean isKeyLock = false;
	/**
	 * Set after a deletion or a doUnLock; decides whether onBackPressed reports RESULT_OK.
	 */
	private boolean isChanged = false;
	
	/*----------------------------------------------------------------------------*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lifts the StrictMode thread checks for API levels above 11, so disk or network calls
		// made on the main thread by click handlers and the handler do not trip the policy.
		if (Build.VERSION.SDK_INT > 11) {
             StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
             StrictMode.setThreadPolicy(policy);
		}
		// Must come before any use of downRes. The subclass must have called setBtnBack and
		// setvContentList, since btnBack and vContentList are used without null checks.
		downRes = getActivityResources();
		downBox = this;
		db = new DatabaseHandler(this);

		downRes.btnBack.setVisibility(View.VISIBLE);
		downRes.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		sApp = (SpinnerApp)getApplicationContext();
		
		//목록 표시 핸들러
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_SHOWLIST:
					showContentList();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		// Built after handler and downRes exist, with this activity passed in so the downloader
		// can reach it.
		mDownloader = new Downloader(this, getDownloadResources());
		
		// Posting instead of calling directly runs the first list load after onCreate returns.
		handler.sendEmptyMessage(HANDLER_SHOWLIST);
	}

	/*----------------------------------------------------------------------------*/
	public class ContentItemAdapter extends ArrayAdapter<DownContent> {
		
		ArrayList<DownContent> contentItem;
		int viewResourceId;
		
		/**
		 * items is kept as contentItem. showContentList passes contentList, so both names refer to
		 * one list and row positions agree.
		 */
		public ContentItemAdapter(Context c,int textViewResourceId, ArrayList<DownContent> items ){
			super(c,textViewResourceId,items);
			this.contentItem = items;
			this.viewResourceId = textViewResourceId;
		}
		
		@Override
		public View getView(final int position, View v, ViewGroup parent){
			
			TextView tvTitle;
			TextView tvSubject;
			Button btnDown;
			Button btnPlay;
			Button btnDel;
			
			// Reuses a recycled row view when the list supplies one. Listeners are set again below
			// on each call, so a reused view's non-null buttons never keep an earlier row's
			// handlers.
			if(v == null){
				final LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(viewResourceId, null);
			}
			
			DownContent content = contentItem.get(position);
			
			SpinnerLog.d("DownloadBox::ContentItemAdapter userid:"+ content.get_userid()
											+", gubun:"+ content.get_gubun()
											+", contentid:"+content.get_contentid()
											+", subject:"+content.get_subject()
											+", dwonurl:"+content.get_downurl()
											+", contentpath:"+content.get_contentpath()
											+", status:"+content.get_status());
			
			if(content != null){
				tvTitle = (TextView)v.findViewById(downRes.tvTitleRes);
				tvSubject = (TextView)v.findViewById(downRes.tvSubjectRes);
				btnDown = (Button)v.findViewById(downRes.btnDownRes);
				btnPlay = (Button)v.findViewById(downRes.btnPlayRes);
				btnDel  = (Button)v.findViewById(downRes.btnDelRes);
				
				// subject holds a title and a subtitle joined by KEY_DELIMETER. Without a subtitle
				// the subtitle view shows the placeholder text.
				String[] contentName = content.get_subject().split(KEY_DELIMETER);
				
				tvTitle.setText(contentName[0]);
				tvTitle.setTextColor(Color.BLACK);
				
				if(tvSubject != null)
				{
					// The subtitle must be longer than one character. For a subject of "Intro" +
					// KEY_DELIMETER + "A", contentName[1] is "A", so the placeholder is shown.
					// split treats KEY_DELIMETER as a regular expression.
					if(contentName.length > 1 && contentName[1].length() > 1){
						tvSubject.setText(contentName[1]);
					}else{
						tvSubject.setText("알수없음");
					}
					tvSubject.setTextColor(Color.BLACK);
				}

				// STATUS_NORMAL rows show only the play button. Every other status, including the
				// 0 of a blank DownContent, shows only the download button.
				switch(content.get_status())
				{
					case DownContent.STATUS_NORMAL:
						if(btnDown != null)
							btnDown.setVisibility(View.GONE);
						if(btnPlay != null)
							btnPlay.setVisibility(View.VISIBLE);
						break;
					default:
						if(btnPlay != null)
							btnPlay.setVisibility(View.GONE);
						if(btnDown != null)
							btnDown.setVisibility(View.VISIBLE);
						break;
				}
				
				// Tapping the row itself only shows a toast asking the user to play downloaded
				// files from the lecture room.
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Toast.makeText(downBox,"다운로드 받은파일은 강의실에서 재생해주세요",Toast.LENGTH_SHORT).show();
					}
				});
				if(btnDown != null)
				{
					btnDown.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try
							{
								String netInfo = AppInfo.getNetInfo(getApplication());
								// When the network info value is "t", a warning about possible
								// mobile network charges appears and the download starts only on
								// OK; any other value starts it at once.
								if("t".equals(netInfo)){
									new AlertDialog.Builder(DownBox.this)
									.setMessage("이동통신망으로 이용 하실 경우에는 사용하시는 요금제에 따라 요금이 과금될 수 있으며  이용이 원활 하지 않을 수 있습니다.")
									.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
											// position is captured for the row, so pressing OK
											// starts the download for this row's entry.
											mDownloader.startDownload(contentItem.get(position).get_userid(), 
														contentItem.get(position).get_gubun(), 
														contentItem.get(position).get_contentid(), 
														contentItem.get(position).get_downurl(),
														contentItem.get(position).get_subject(),
														contentItem.get(position).get_saveurl());
										}
									})
									.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()  {  
									@Override  
										public void onClick(DialogInterface dialog, int which) {  
											dialog.cancel();
										}  
									})
									.create().show();
								}else{
									mDownloader.startDownload(contentItem.get(position).get_userid(), 
											contentItem.get(position).get_gubun(), 
											contentItem.get(position).get_contentid(), 
											contentItem.get(position).get_downurl(),
											contentItem.get(position).get_subject(),
											contentItem.get(position).get_saveurl());
								}
							}catch(Exception e){
								// Errors from the network check or from starting the download are
								// printed, and the tap is otherwise ignored.
								e.printStackTrace();
							}
						}
					});
				}
				
				if(btnPlay != null){
					btnPlay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only GUBUN_MP4 rows play, and taps on other kinds do nothing. The
							// row's user id must equal getUserId_2; otherwise a toast says the
							// file was not downloaded by this customer.
							if(DownContent.GUBUN_MP4.equals(contentItem.get(position).get_gubun()))
							{
								if( sApp.getUserId_2().equals(contentItem.get(position).get_userid())){
									sApp.setContentid(contentItem.get(position).get_contentid());
									
									// The content id is recorded on the application object before
									// the downloader's thread plays the stored local path.
									mDownloader.new mp4Thread(contentItem.get(position).get_contentpath()).start();
								}else{
									Toast.makeText(downBox,"고객님께서 받으신 파일이 아닙니다.",Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				}
				
				if(btnDel != null)
				{
					btnDel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// contentList and contentItem are the same list, so both reads give
							// the row at position. After a successful delete, the handler rebuilds
							// the list from the database.
							if(mDownloader.deleteContent(
									contentList.get(position), 
									contentItem.get(position).get_gubun())){
								//리스트를 다시 셋팅한다.
								
								handler.sendEmptyMessage(HANDLER_SHOWLIST);
								
								Toast.makeText(downBox,"콘텐츠가 삭제되었습니다.",Toast.LENGTH_SHORT).show();
								isChanged = true;
							}else{
								Toast.makeText(downBox,"콘텐츠 삭제중 오류가 발생하였습니다.",Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
			return v;
		}
	}
	
	/*----------------------------------------------------------------------------*/
	private void showContentList(){
		
		//데이터 관리 변수 
		if(contentList!=null)
			contentList.clear();
		
		// The clear above empties the list the old adapter holds. A fresh list for the signed-in
		// user is loaded from the database and gets a new adapter.
		contentList = db.getAllContents(sApp.getUserId_2());
		contentItemAdapter = new ContentItemAdapter(
				this, downRes.contentItemRes, contentList);
		
		downRes.vContentList.setAdapter(contentItemAdapter);
	}
	
	/*----------------------------------------------------------------------------*/
	@Override
	public void onBackPressed() {
		// Back is ignored while isKeyLock is set, so the screen cannot close while the downloader
		// holds the lock.
		if(!isKeyLock)
		{
			if(isChanged){
				Intent returnIntent = new Intent();
				setResult(RESULT_OK,returnIntent);
			}
			finish();
		}
	}
	/*----------------------------------------------------------------------------*/
	final class mp4Thread extends Thread{
		String url;
		public mp4Thread(String url){
			this.url = url;
		}
		/**
		 * Opens SpinnerFV with the given path and CONTENT_PLACE_LOCAL; startActivity is called
		 * from this worker thread.
		 */
		public void run(){
			play();
		}
		private boolean play() 
		{
			Intent spinnerIntent = new Intent(DownBox.this, SpinnerFV.class);
			
			spinnerIntent.putExtra("url", url);
			spinnerIntent.putExtra("contentplace", CONTENT_PLACE_LOCAL);

			//plyer Activity Call
			startActivity(spinnerIntent);
			
			return true;
		}
	}
	
	/*----------------------------------------------------------------------------*/
	@Override
	public void doLock() {
		// Called by the downloader; blocks onBackPressed until doUnLock runs.
		isKeyLock = true;
	}
	/*----------------------------------------------------------------------------*/
	@Override
	public void doUnLock() {
		// Marks the list as changed and posts a refresh so the new statuses show.
		isKeyLock = false;
		isChanged = true;
		
		handler.sendEmptyMessage(HANDLER_SHOWLIST);
	}
	
	/*----------------------------------------------------------------------------*/
	// 추상함수
	protected abstract DownBoxResources getActivityResources();
	/**
	 * Called in onCreate after getActivityResources, to supply the settings handed to the
	 * Downloader.
	 */
	protected abstract DownloadResources getDownloadResources();
	/*----------------------------------------------------------------------------*/
}

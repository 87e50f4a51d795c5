/*
 * Base screen for browsing downloads, listing either records from a local database or a list
 * fetched over HTTP, with two tabs, edit/delete buttons and a settings entry. A background
 * GetListThread loads the list and posts the result to mHandler. The handler either starts
 * ShowListThread, which feeds items one by one back through the handler into mAdapter, or opens
 * DownDirList when nextDepth asked for a deeper level. The selected tab, the folder-depth stack
 * and the next flag are static, so they are shared by all instances of this class and its
 * subclasses in the process. Stacked screens pass tab switches, deletions and navigation to one
 * another through setResult and onActivityResult.
 */
package com.ElbeTo.KASPA.down;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ElbeTo.KASPA.R;
import com.ElbeTo.KASPA.SettingsActivity;
import com.ElbeTo.KASPA.common.XApp;
import com.ElbeTo.KASPA.common.XAppInfo;
import kr.co.elroNix.LibSpinnerCom.com.AppUtil;
import com.ElbeTo.KASPA.common.XHandler;
import com.ElbeTo.KASPA.common.XLog;
import com.ElbeTo.KASPA.common.XmlParsingManager;

import java.io.File;
import java.util.ArrayList;

import kr.co.elroNix.DownloadRequester;
import kr.co.elroNix.LibSpinner.DownBox.DownloadResources;
import kr.co.elroNix.SpinnerDRM;

/**
 * Nothing in this class assigns mAdapter, so GET_ITEM messages are dropped while it is still null.
 */
public abstract class DownActivity extends SubActivity implements View.OnClickListener, DownloadRequester {
	/**
	 * Also used as a handler message code: showDlg shows the spinner under this id, and a
	 * DIALOG_PROGRESS message dismisses it.
	 */
	protected static final int DIALOG_PROGRESS = 0x3001;	
	/**
	 * Bundle key read by showDlg for a custom progress text; without a bundle the
	 * msg_progress_getlist string is used.
	 */
	protected final String DLG_PROGRESS_MSG = "progress_msg";
	protected final int DIALOG_NOT_SELECTED_DELETE_SENTENCE = 0x3002;
	protected final int DIALOG_DELETE_COMPLETE = 0x3003;
	protected final int DIALOG_END_APP = 0x3005;
	protected final int DIALOG_DELETE = 0x3006;
	protected final int DIALOG_DOWNLOAD = 0x3007;
	protected final int SHOW_TOAST = 0x3008;
	protected final String DEL_LIST_PATH = "del_list_path";

	/**
	 * Static, so a newly opened screen starts on the tab chosen on an earlier one; initTabId
	 * resets it to the downloaded tab.
	 */
	private static int mTabId = R.id.tab_downloaded;
	/**
	 * Set by nextDepth and reset by GetListThread once it posts a result; while true, a loaded
	 * list opens DownDirList instead of filling this screen.
	 */
	private static boolean next = false;

	protected final int ACT_DELETE = 0x3010;
	protected final int GET_ITEM = 0x3011;
	protected final int SHOW_ITEM = 0x3012;
	protected final int SHOW_END = 0x3013;
	protected final int GET_END = 0x3014;
	protected final int GET_FAIL = 0x3015;
	/**
	 * Serves both as a handler message and as the result code passed to setResult.
	 */
	protected final int RESULT_REFRESH = 0x3016;

	protected final String KEY_NEXT_FOLDER_NAME = "next_folder";
	protected final int ACT_DOWNLOADED = 0x3020;
	protected final int ACT_LECLIST = 0x3021;

	/**
	 * Static stack of folder names, pushed by addDepth and popped by removeDepth; getLecFolderPath
	 * joins it into a path, and it persists across screens that open one another.
	 */
	private static ArrayList<String> mDepth = new ArrayList<String>();
	protected Downloader mDownloader;
	protected XListAdapter mAdapter = null;
	DatabaseHandler db;

	protected ListView mList = null;
	private ImageButton mSetting = null;
	private Button mEdit = null;
	private Button mDelete = null;
	private Button mDown = null;
	private Button[] mTab = new Button[2];

	private View mMenuEdit = null;
	private TextView mRoot = null;
	private TextView mRootSub = null;

	protected ProgressDialog mProgDlg = null;
	protected SpinnerDRM spinnerDrm = null;
	protected boolean datanetwork;
	protected boolean defaultplayer;
	protected boolean isKeyLock = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.down_main);

		// Reset so that a flag left by another screen does not make this screen's first load open
		// DownDirList.
		next = false;
		db = new DatabaseHandler(this);
		if (isUseDRM()) {
			// isUseDRM returns true here, so the DRM instance is always created unless a subclass
			// overrides it.
			spinnerDrm = SpinnerDRM.getInstance(this, getAppId());
		}
		// getDownloadResources looks up views in the layout, so this must come after
		// setContentView.
		mDownloader = new Downloader(this, getDownloadResources());
		initControl();
	}
	protected void nextDepth(String uri) {

		// Must be set before the thread starts, because the thread reads it only when its load
		// finishes.
		next = true;
		showDlg(DIALOG_PROGRESS, null);
		new GetListThread(uri).start();
	
		 
			
	}

	protected int getTabId() {
		return mTabId;
	}

	protected void refreshList() {
		refreshList(null);
		
	}

	protected void refreshList(String uri) {
		showDlg(DIALOG_PROGRESS, null);
		setEditMode(false);
    	if(mAdapter != null) 
    		mAdapter.clear();
    	new GetListThread(uri).start();
    	
	}

	public String getStoragePath(Context context) {

		// Example: if root_path were "/app/" and uid "u1", the result is the external storage path
		// followed by "/app/u1/".
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + context.getString(R.string.root_path) + getVariable("uid") + "/";
		return path;
	}

	protected String getDownUri() {
		String userid = ((XApp) getApplication()).getPref("userid");
		// The user id is URL-encoded so that characters such as & or spaces cannot break the query
		// string.
		return getString(R.string.url_default) + "/mypage.php?sid=X000F02" + "&uid=" + Uri.encode(userid);
	}

	/**
	 * Appended to the request URL by lecList; being empty here, it leaves the URL unchanged.
	 */
	protected String getParam() {
		return "";
	}

	/**
	 * Only one title button is affected: the edit button on the downloaded tab, otherwise the
	 * download button.
	 */
	protected void setTitleBTVisibility(int visibility) {
		if (mTabId == R.id.tab_downloaded) {
			mEdit.setVisibility(visibility);
		} else {
			mDown.setVisibility(visibility);
		}
	}
	
	private void initControl() {
		
			TextView pTitle = (TextView) findViewById(R.id.tv_title);
			if(pTitle != null){
				pTitle.setText(R.string.app_name);
			}
			initTitle(this);
			setBackBTOn(true);
			mTab[0] = (Button) findViewById(R.id.tab_downloaded);
			mTab[1] = (Button) findViewById(R.id.tab_leclist);
			// The backgrounds follow the static mTabId, not a tab clicked on this screen.
			for (Button b : mTab) {
				b.setOnClickListener(this);
				b.setBackgroundResource(getBtnResource(b.getId(), b.getId() == mTabId));
			}
			mMenuEdit = findViewById(R.id.menu_edit);
			// The edit menu is hidden only on the class whose name ends with DownMain and shown on
			// every other subclass.
			mMenuEdit.setVisibility(this.getLocalClassName().endsWith("DownMain") ? View.GONE : View.VISIBLE);
			
			mRoot = (TextView) findViewById(R.id.root_title);
			mRootSub = (TextView) findViewById(R.id.root_titlesub);
			mList = (ListView) findViewById(android.R.id.list);

			mList.setEmptyView(findViewById(android.R.id.empty));


			// <!-- 수정,삭제 -->
			mEdit = (Button) findViewById(R.id.bt_edit);
			mDelete = (Button) findViewById(R.id.bt_delete);
			mDown = (Button) findViewById(R.id.bt_down);
			
			// <!-- 설정 -->
			mSetting = (ImageButton) findViewById(R.id.bt_setting);

			mEdit.setOnClickListener(this);
			mDelete.setOnClickListener(this);
			mDown.setOnClickListener(this);
			mSetting.setOnClickListener(this);
			
		
	}

	
	

	protected int getDepthSize() {
		return mDepth.size();
	}

	protected void removeDepth() {
		if (mDepth.size() > 0) {
			mDepth.remove(mDepth.size() - 1);
		}
	}

	protected void addDepth() {

		// The name stored under next_folder becomes the title before it is pushed onto the stack.
		String root = getVariable(KEY_NEXT_FOLDER_NAME);
		setRoot(root);
		mDepth.add(root);
		XLog.i("mDepth size:" + mDepth.size() + ", addName:" + root);

	}
	
	/**
	 * Splits at the first "(": "Math (Part 2)" gives the title "Math " and the subtitle "(Part
	 * 2)". The subtitle view is hidden when there is no parenthesis.
	 */
	private void setRoot(String title) {
		String titleSub = "";
		if(title.contains("(")){
			int p = title.indexOf("(");
			titleSub = title.substring(p);
			title = title.substring(0, p);
		}
		mRoot.setText(title);
		
		if(titleSub.length() != 0){
			mRootSub.setText(titleSub);
			
		}else{
			mRootSub.setVisibility(View.GONE);
		}
	}

	/**
	 * Example: a stack of ["A", "B"] yields "/A/B", and an empty stack yields "".
	 */
	protected String getLecFolderPath() {
		String path = "";

		for (String f : mDepth) {
			path += "/" + f;
		}
		XLog.i(" >> download folderPath:" + path);
		return path;
	}

	protected void clearDepth() {
		mDepth.clear();
	}

	

	

	protected void setEditMode(boolean edit) {
		if (edit) {
			mDelete.setVisibility(View.VISIBLE);
		} else {
			mDelete.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Tab, back and settings clicks are ignored while doLock holds isKeyLock; logout and
		// navigation clicks are not.
		if (v != null) {
			int id = v.getId();
			switch (id) {
			case R.id.tab_downloaded:
			case R.id.tab_leclist:
				if(!isKeyLock)setTabOn(id);
				break;

			case R.id.bt_back:
				if(!isKeyLock){
				// The last folder name is popped before closing, so the stack matches the screen
				// being returned to.
				removeDepth();
				finish();
				}
				break;

			case R.id.bt_logout:
				setResult(ACT_LOGOUT);
				finish();
				break;
			
			case R.id.bt_setting:
				if(!isKeyLock){
				Intent i = new Intent(this, SettingsActivity.class);
				startActivityForResult(i, 0);
				}
				break;
			case R.id.navi_01:// 강의실
				setResult(ACT_NAVI1);
				finish();
				break;
			case R.id.navi_02:// 콘텐츠자료실
				setResult(ACT_NAVI2);
				finish();
				break;
			case R.id.navi_04:// 온라인 퀴즈
				setResult(ACT_NAVI4);
				finish();
				break;

			default:
				break;
			}
		}
	}

	public void initTabId() {
		mTabId = R.id.tab_downloaded;
	}

	/**
	 * On DownMain the switch reloads in place: the downloaded tab from the database, the other tab
	 * from the remote URL, and the depth stack is cleared. Any other screen returns a result and
	 * closes, and a DownActivity caller repeats setTabOn in onActivityResult.
	 */
	public void setTabOn(int id) {
		mTabId = id;
		for (Button bt : mTab) {
			int i = bt.getId();
			bt.setSelected(i == mTabId);
			bt.setBackgroundResource(getBtnResource(i, i == mTabId));
		}
		if (this.getLocalClassName().endsWith("DownMain")) {
			refreshList(mTabId == R.id.tab_downloaded ? null : getDownUri());
			clearDepth();
		} else {
			setResult(mTabId == R.id.tab_downloaded? ACT_DOWNLOADED: ACT_LECLIST);
			finish();
		}
	}

	/**
	 * Deletes each listed file and keeps the parent folder of the last one. It then walks upward,
	 * deleting empty folders, and stops at a path ending in the uid or at the first non-empty
	 * folder. Example: if ".../u1/A/B/f.mp4" is the only file under A, then B and then A are
	 * removed, and the walk stops at ".../u1".
	 */
	private void deleteAction(ArrayList<String> filePath) {
		String folderPath = "";
		for (int i = 0; i < filePath.size(); i++) {
			File path = new File(filePath.get(i));
			folderPath = path.getParent();
			path.delete();
		}

		// remove emptied parent folders up to the user's folder
		if (folderPath != null) {
			String uid = getVariable("uid");
			while (!folderPath.endsWith(uid)) {
				File f = new File(folderPath);
				if (f.isDirectory() && f.list().length == 0) {
					folderPath = f.getParent();
					f.delete();
				} else
					break;
			}
		}

		// Pressing OK on the completion dialog reloads the list.
		showDlg(DIALOG_DELETE_COMPLETE, null);
	}

	
	
	@Override
	protected void onDestroy() {
		// Pending messages are dropped so that the handler does not touch dialogs or the adapter
		// after the screen is destroyed.
		mHandler.removeMessages(DIALOG_PROGRESS);
		mHandler.removeMessages(RESULT_REFRESH);
		mHandler.removeMessages(GET_ITEM);
		mHandler.removeMessages(GET_END);
		mHandler.removeMessages(SHOW_TOAST);
		
		super.onDestroy();
	}

	XHandler mHandler = new XHandler(this) {
		// The worker threads change the adapter and dialogs only by posting messages that are
		// handled here.
		protected void handleMessage(Message msg, Object parent) {
			switch (msg.what) {

			case DIALOG_PROGRESS:
				// mProgDlg exists because showDlg created it before the loading thread started.
				mProgDlg.dismiss();
				break;

			case GET_ITEM:
				if (mAdapter != null) {
					mAdapter.add((XListItem) msg.obj);
				}
				break;

			case SHOW_ITEM:
				// ShowListThread posts each item back as GET_ITEM, so items reach the adapter
				// through this handler one at a time.
				new ShowListThread((XMLContents) msg.obj).start();
				break;

			case GET_END:
				mProgDlg.dismiss();
				// This is the result of nextDepth: the whole XMLContents is passed as an intent
				// extra to DownDirList.
				Intent i = new Intent(DownActivity.this, DownDirList.class);
				i.putExtra("xml_contents", (XMLContents) msg.obj);
				startActivityForResult(i, 0);
				break;

			case GET_FAIL:
				mProgDlg.dismiss();
				// With no server message the default failure text is used; an empty message shows
				// no toast.
				String message = msg.obj == null ? "강의" + getString(R.string.msg_fail_get_info) : (String) msg.obj;
				if (!message.equals("")) {
					Toast.makeText(DownActivity.this, message, Toast.LENGTH_SHORT).show();
				}
				break;

			case RESULT_REFRESH:
				setResult(RESULT_REFRESH);
				break;

			}
		}
	};

	/**
	 * Posts one GET_ITEM per item, then SHOW_END for type 1, and DIALOG_PROGRESS last, so the
	 * spinner closes only after every item has been queued on the same handler.
	 */
	class ShowListThread extends Thread {
		XMLContents xmls = null;

		public ShowListThread(XMLContents xmls) {
			this.xmls = xmls;
		}

		public void run() {
			boolean showEnd = false;
			if (xmls != null || xmls.getSize() < 1) {
				if (xmls.getType() == 1) {
					showEnd = true;
				} else {
					showEnd = false;
				}
				for (int i = 0; i < xmls.getSize(); i++) {
					Message msg = mHandler.obtainMessage(GET_ITEM);
					msg.obj = xmls.getXListItem(i);
					mHandler.sendMessage(msg);
				}
			}
			if (showEnd) {
				mHandler.sendEmptyMessage(SHOW_END);
			}
			mHandler.sendEmptyMessage(DIALOG_PROGRESS);
		}
	}

	class GetListThread extends Thread {
		String uri = "";
		String msg = "";

		public GetListThread(String uri) {
			this.uri = uri;
		}

		public void run() {
			XMLContents xmls = null;
			if (uri != null && uri.startsWith("http://")) {
				xmls = lecList(uri);
			} else {
				xmls = downList();
			}
			XLog.i(">>  get contents >> " + xmls);
			if (xmls == null) {
				mHandler.sendMessage(mHandler.obtainMessage(GET_FAIL,msg));
				// A failed database load on the downloaded tab closes a nested screen; at the top
				// level the screen stays open.
				if(getTabId() == R.id.tab_downloaded&&getDepthSize() != 0)finish();//depth가 있는 상태면 종료.

			} else {
				Message msg = mHandler.obtainMessage();
				// next is consumed here, so only the first load after nextDepth opens DownDirList.
				msg.what = next ? GET_END : SHOW_ITEM;
				next = false;
				msg.obj = xmls;
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * Fetches and parses the list with the app's shared HTTP client. A result code other than
		 * "0000", or zero items, counts as failure, and the server's resmsg is kept for the toast.
		 * On an exception xmls stays null, msg becomes null, and the default failure text is
		 * shown.
		 */
		private synchronized XMLContents lecList(String url) {
			String requestUrl = url + getParam();
			boolean flag = false;
			XMLContents xmls = null;
			try {
				

				xmls = XmlParsingManager.getXMLContents(((XApp) getApplication()).getHttpClient(), requestUrl);
				
			} catch (Exception e) {
				XLog.e(e);
				if (flag) {
					xmls.clear();
					xmls = null;
				}
			}
			if (xmls == null || !xmls.getRescd().equals("0000") || xmls.getSize() == 0) {
				msg = xmls==null? null: xmls.getResmsg();
				xmls = null;
			}
			return xmls;
		}

		/**
		 * Loads the current user's records through DatabaseHandler. This path never sets msg, so
		 * its failure posts the initial empty string and no toast appears.
		 */
		private synchronized XMLContents downList() {
			boolean flag = false;
			XMLContents xmls = null;
			try {
				xmls = db.getXMLContents(((XApp) getApplication()).getPref("userid"));				
			} catch (Exception e) {
				XLog.e(e);
				if (flag) {
					xmls.clear();
					xmls = null;
				}
			}
			return xmls;
		}

		/**
		 * Builds a list from a directory listing, with null meaning the user's storage folder.
		 * Each entry is type 0 for a folder and 1 for a file, and the list takes the type of the
		 * last entry listed; a missing path returns null.
		 */
		private synchronized XMLContents downloadedList(String path) {
			if (path == null) {
				path = getStoragePath(DownActivity.this);
			}

			XLog.i("downloadedList path : " + path);
			File root = new File(path);
			if (root.exists()) {
				ArrayList<XListItem> items = new ArrayList<XListItem>();
				int type = 0;
				for (File file : root.listFiles()) {
					type = file.isDirectory() ? 0 : 1;
					XListItem item = new XListItem(file.getAbsolutePath(), file.getName(), type);
					items.add(item);
				}
				return new XMLContents(type, items);
			} else {
				return null;
			}

		}
	}

	/**
	 * Returns true only when the connection state is known and is either Wi-Fi or allowed by the
	 * datanetwork setting; otherwise it shows an alert and returns false. It also refreshes the
	 * datanetwork field.
	 */
	protected boolean networkCheck() {
		boolean available = false;
		String netstat = XAppInfo.connectionState(getApplicationContext());
		datanetwork = getSharedPreferences("setting", Activity.MODE_PRIVATE).getBoolean("datanetwork", false);
		if (netstat.equals(getString(R.string.zone_unknown))) {
			AppUtil.getDefaultAlertDialogBuilder(this, getString(R.string.msg_error_network), null).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dlg, int arg1) {
					dlg.dismiss();
				}
			}).create().show();
		} else if (!datanetwork && !netstat.equals(getString(R.string.zone_wifi))) {
			AppUtil.getDefaultAlertDialogBuilder(this, getString(R.string.msg_network_warning), null).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dlg, int arg1) {
					dlg.dismiss();
				}
			}).create().show();
		} else {
			available = true;
		}
		return available;
	}

	/**
	 * Both flags default to false when the setting preferences do not hold them.
	 */
	protected void initSettings() {
		SharedPreferences pref = getSharedPreferences("setting", Activity.MODE_PRIVATE);
		datanetwork = pref.getBoolean("datanetwork", false);
		defaultplayer = pref.getBoolean("defaultplayer", false);
	}
	
	@Override
	public void doLock() {
		isKeyLock = true;
	}

	@Override
	public void doUnLock() {
		// The downloaded tab is reloaded before the lock is released.
		if (mTabId == R.id.tab_downloaded)
			refreshList();
		isKeyLock = false;
	}
	
	
	
	protected boolean isUseDRM(){
		return true;
	}
	
	protected String getAppId(){
		return  "com.ElbeTo.KASPA";
	}
	
	private DownloadResources getDownloadResources(){
		return new Downloader2().getDownloaderResource(this,findViewById(R.id.main_layout), findViewById(R.id.layer_download));
	}

	/**
	 * Maps this layout's view ids into the DownloadResources that Downloader uses, with a fixed
	 * content folder.
	 */
	final public class Downloader2{
		public  DownloadResources getDownloaderResource(final Activity act,View mainView,View downView){
			DownloadResources downRes = new DownloadResources(mainView, downView);
			downRes.contentDir = "/kaspa/content";
			downRes.setBtn_stop(R.id.btn_stop);
			downRes.setBtn_cancel(R.id.btn_cancel);
			downRes.setBtn_start(R.id.btn_start);
			downRes.setBtn_close(R.id.btn_close);
			downRes.setTv_subject(R.id.tv_subject);
			downRes.setTv_dfcnt(R.id.tv_dfcnt);
			downRes.setTv_cdsize(R.id.tv_cdsize);
			downRes.setTv_cfname(R.id.tv_cfname);
			downRes.setmTStatus(R.id.sb_tstatus);
			downRes.setmCStatus(R.id.sb_cstatus);
			downRes.setLayer_downloading(R.id.layer_downloding);
			downRes.setLayer_stop(R.id.layer_stop);
			downRes.setLayer_complete(R.id.layer_complete);
			return downRes;			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		XLog.i(" Down onActivityResult >> " + resultCode);
		
		
		// Switches on resultCode rather than requestCode, because every child screen here is
		// started with request 0.
		switch (resultCode) {
		case ACT_DELETE:
			refreshList();
			break;
			
		case ACT_DOWNLOADED:
			setTabOn(R.id.tab_downloaded);
			break;
			
		case ACT_LECLIST:
			setTabOn(R.id.tab_leclist);
			break;

		// navigation results are passed on to the caller
		case ACT_NAVI1:
		case ACT_NAVI2:
		case ACT_NAVI4:
			setResult(resultCode);
			finish();
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The progress dialog is reused across calls and cannot be cancelled, so only a
	 * DIALOG_PROGRESS message closes it.
	 */
	protected void showDlg(int dlgId, final Bundle bundle) {
		switch (dlgId) {
		case DIALOG_PROGRESS:
			if (mProgDlg == null) {
				mProgDlg = new ProgressDialog(this);
				mProgDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgDlg.setCancelable(false);
			}
			XLog.i("showDlg : " + (bundle == null? getString(R.string.msg_progress_getlist):bundle.getString(DLG_PROGRESS_MSG)));
			mProgDlg.setMessage(bundle == null? getString(R.string.msg_progress_getlist):bundle.getString(DLG_PROGRESS_MSG));
			mProgDlg.show();
			break;

		case DIALOG_DELETE:
			AppUtil.getDefaultAlertDialogBuilder(this, null, getString(R.string.msg_delete)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dlg, int which) {
					dlg.dismiss();
					// DIALOG_DELETE needs a bundle holding the DEL_LIST_PATH list, which is read
					// only when OK is pressed.
					deleteAction(bundle.getStringArrayList(DEL_LIST_PATH));
				}
			}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dlg, int which) {
					dlg.dismiss();
				}
			}).create().show();
			break;

		case DIALOG_NOT_SELECTED_DELETE_SENTENCE:
			AppUtil.getDefaultAlertDialogBuilder(this, null, getString(R.string.msg_not_select_delete_list)).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dlg, int which) {
					dlg.dismiss();
				}
			}).create().show();
			break;

		case DIALOG_DELETE_COMPLETE:
			AppUtil.getDefaultAlertDialogBuilder(this, null, getString(R.string.msg_delete_complete)).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dlg, int which) {
					dlg.dismiss();
					refreshList();
					if(mAdapter.getCount() == 0){
						dlg.dismiss();
						// ACT_DELETE makes a DownActivity caller refresh its own list in
						// onActivityResult.
						setResult(ACT_DELETE);
						finish();
					}
					
				}
			}).create().show();
			break;
			
			
		case DIALOG_END_APP:
			XLog.d("DAILLOG_END_APP");
			// Pressing yes closes this screen; pressing no only closes the dialog.
			AppUtil.getDefaultAlertDialogBuilder(this, getString(R.string.msg_end_app), null).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dlg, int arg1) {
					dlg.dismiss();
					finish();
				}
			}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dlg, int which) {
					dlg.dismiss();
				}
			}).create().show();
			break;
			
		default:
			break;
		}

		
		
	}
}

/*
 * Runs the main screen of the download section. At start it opens the splash screen for a result,
 * and after a login success it fills a list whose rows open a deeper folder, download content,
 * delete it or play it. Row taps that need the server start a ContentCheckThread, which on a
 * "0000" reply chains into a ContentInfoThread. Both threads report back only through the static
 * handler set in onCreate, which dismisses the progress dialog and then starts a download, shows a
 * toast, or maps the path through DRM and starts a StartMediaThread. That last thread sets up
 * progress saving on SpinnerApp and opens one of two players, chosen by a stored setting.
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

import com.ElbeTo.KASPA.LoginActivity;
import com.ElbeTo.KASPA.R;
import com.ElbeTo.KASPA.Splash;
import com.ElbeTo.KASPA.common.XApp;
import com.ElbeTo.KASPA.common.XHandler;
import com.ElbeTo.KASPA.common.XLog;
import kr.co.elroNix.LibSpinnerCom.com.StringUtil;
import com.ElbeTo.KASPA.common.XmlParsingManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import kr.co.elroNix.LibSpinnerCom.com.SpinnerApp;
import kr.co.elroNix.LibSpinnerFV.SpinnerFV;

import org.videolan.vlc.gui.video.VideoPlayerActivity4;

public class DownMain extends DownActivity {
    public DownMain(){
        // Handles buttons inside a row, told apart by which child view the clicked view v
        // contains. Download needs a live network, while delete works offline and rebuilds the
        // list with refreshList(null).
        mItemListener = new XListAdapter.OnListItemClickListener() {            
            @Override
            public void OnListItemClick(View v, int p) {
                XLog.i(" >>  OnListItemClick  ");

                XListItem item = mAdapter.getItem(p);

                String userid = ((XApp)getApplication()).getPref("userid");
                String contentid = item.getContentId();
                String lecturecode = item.getLectureCode();
                String myuid = item.getMyuid();

                if( v.findViewById(R.id.item_download) != null ) {
                    XLog.d(">> download click!!!");
                    XLog.d(userid+":"+"V"+":"+item.getContentId()+":"+item.getUri()+":"+item.getTitle());
                    if( networkCheck() ) {
                        // Uses the row's own URI as the source, unlike a row tap, which first asks
                        // the server for the content details.
                        mDownloader.startDownload(userid, "V", item.getContentId(), item.getUri(), item.getTitle(), "", lecturecode, myuid);
                    }

                } else if( v.findViewById(R.id.item_delete) != null ) {
                    XLog.d(">> delete click!!!");
                    mDownloader.deleteContent(userid, contentid);
                    refreshList(null);
                }           

            }
        };
    }
    
    /**
     * Shares one handler switch with the 0x2001 to 0x2006 codes, so all these values must stay
     * distinct.
     */
    private final int TOAST_ERROR_PARSING = 0x1002;

    /**
     * Static, so every onCreate replaces it, and worker threads post to the handler of the most
     * recently created screen.
     */
    private static XHandler handler;
    
    private static final int PLAY_CONTENT_INFO_RESULT = 0x2001;
    private static final int PLAY_CONTENT_INFO_RESULT_FAIL = 0x2002;
    
    private static final int DOWN_CONTENT_INFO_RESULT = 0x2003;
    private static final int DOWN_CONTENT_INFO_RESULT_FAIL = 0x2004;
    
    private static final int PLAY_CONTENT_CHECK_RESULT = 0x2005;
    private static final int PLAY_CONTENT_CHECK_RESULT_FAIL = 0x2006;
    
    /**
     * Tell ContentInfoThread which URL to use and which success code to post: PLAY keeps the local
     * path, and DOWNLOAD takes the server's content_url.
     */
    private static final int RESULT_TYPE_DOWNLOAD = 0x4001;
    private static final int RESULT_TYPE_PLAY = 0x4002;
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setBackBTOn(false);
         
        // Uses the same request code as the login screen; onActivityResult looks only at
        // resultCode, so the splash result decides what opens next.
        startActivityForResult(new Intent(this, Splash.class),0);
        
        // Each case that handles a reply first dismisses mProgDlg, so every message posted here
        // assumes a progress dialog was shown before the worker started.
        handler = new XHandler(this){
                @Override
                public void handleMessage(Message msg, Object parent) {
                    switch (msg.what) {
                    case PLAY_CONTENT_INFO_RESULT:
                        mProgDlg.dismiss();
                        XListItem item = (XListItem) msg.obj;
                        XLog.d("yyy contentid: " + item.getContentId());
                        XLog.d("yyy contentname: " + item.getTitle());
                        XLog.d("yyy contenturl: " + item.getUri());
                        XLog.d("yyy position: " + item.getPosition());
                        String contentid = item.getContentId();
                        String contentpath = item.getUri();
                        
                        // Maps the local file path to the path the DRM layer serves for this user
                        // and content. The mapped path replaces the item's URI before playback
                        // starts.
                        contentpath = spinnerDrm.getDrmPath(((XApp)getApplication()).getPref("userid"), contentid, contentpath);
                        item.setUri(contentpath);
                        XLog.d("drm contentpath: " + contentpath);
                        new StartMediaThread(item).start();
                        break;
                    case PLAY_CONTENT_INFO_RESULT_FAIL:
                        mProgDlg.dismiss();
                        Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case DOWN_CONTENT_INFO_RESULT:
                        mProgDlg.dismiss();
                        XListItem downItem = (XListItem) msg.obj;
                        String userid = ((XApp)getApplication()).getPref("userid");
                        // Here the URI is the server's content_url, which ContentInfoThread chose
                        // for RESULT_TYPE_DOWNLOAD.
                        mDownloader.startDownload(userid, "V", downItem.getContentId(), downItem.getUri(), downItem.getTitle(), "", downItem.getLectureCode(), downItem.getMyuid());
                        break;
                    case DOWN_CONTENT_INFO_RESULT_FAIL:
                        mProgDlg.dismiss();
                        Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case PLAY_CONTENT_CHECK_RESULT_FAIL:
                        mProgDlg.dismiss();
                        Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case TOAST_ERROR_PARSING:
                        mProgDlg.dismiss();
                        Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
        };
     
    }
    
    @Override
    public void onBackPressed() {
        // Back opens DIALOG_END_APP instead of leaving the screen.
        showDlg(DIALOG_END_APP, null);
    }

    /**
     * Creates the storage folder if it is missing, then binds a fresh empty adapter. This is only
     * called after result ACT_LOGIN_CHECK_OK.
     */
    private void initList() {
        // mkdirs also creates any missing parent folders of the storage path.
        File root = new File(getStoragePath(this));
        if( !root.exists() ) {
            root.mkdirs();
        }
        
        // Starts empty; row buttons inside each item are routed to mItemListener.
        mAdapter = new XListAdapter(this, new ArrayList<XListItem>(), mItemListener);        
        
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int p, long l) {
                XListItem item = mAdapter.getItem(p);

                // On the lecture-list tab, a tap opens the lecture. The folder name is the title
                // plus the subtitle, passed through filteringFilePath. The app keeps the row's
                // myuid and uses the row's content id as the lecture code for the next depth.
                if( getTabId() == R.id.tab_leclist) {
                    putVariable("next_folder", StringUtil.filteringFilePath(item.getTitle()+item.getTitleSub(), false));
                    ((XApp)getApplication()).setMyuid(item.getMyuid());
                    ((XApp)getApplication()).setLectureCode(item.getContentId());
                    nextDepth(item.getUri());
                } else {                    
                    // Status is compared with equals, so it must not be null. "2" downloads again
                    // and needs the network, "1" plays a finished download with no network check
                    // here, and any other status does nothing.
                    String status = item.getStatus();
                    String userid = ((XApp)getApplication()).getPref("userid");
                    
                    if( status.equals("2") ) {
                    	if( networkCheck() ) { // 업데이트된 강좌
                    		Bundle b = new Bundle();
                    		b.putString("progress_msg", getString(R.string.msg_info_loading));
                    		showDlg(DIALOG_PROGRESS,b); // progress dialog
                    		// Both branches pass the row's local path; ContentInfoThread keeps it
                    		// as the URL only for play.
                    		new ContentCheckThread(RESULT_TYPE_DOWNLOAD, userid,
                    				item.getContentId(), item.getPath(), item.getLectureCode(), item.getMyuid()).start();
                    	}
                    } else if( status.equals("1") ) { //다운 완료된.
                    	Bundle b = new Bundle();
                		b.putString("progress_msg", getString(R.string.msg_info_loading));
                		showDlg(DIALOG_PROGRESS,b); // progress dialog
                    	new ContentCheckThread(RESULT_TYPE_PLAY, userid,
                                item.getContentId(), item.getPath(), item.getLectureCode(), item.getMyuid()).start();
                    }
                }
                                
            }
        });

    }
    
    private void startLoginActivity() {
        Intent i = new Intent(this, LoginActivity.class);
        // Same request code as the splash screen; results are told apart by resultCode alone.
        int requestCode = 0;
        startActivityForResult(i, requestCode);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode, not requestCode. ACT_LOGOUT and ACT_SPLASH_CLOSE both send the
        // user to login.
        switch (resultCode) {
        case ACT_DOWNLOADED:
            setTabOn(R.id.tab_downloaded);
            break;
        case ACT_LOGOUT:
        case ACT_SPLASH_CLOSE:
            startLoginActivity();
            break;
        case ACT_LOGIN_CHECK_OK:
            // Runs on each ACT_LOGIN_CHECK_OK, so a second login success replaces the adapter with
            // a new empty one.
            initList();
            setTabOn(R.id.tab_leclist);
            break;    
        case ACT_LOGIN_CHECK_FAIL:
            // Ends the screen when the login check fails; any result code not listed here is
            // ignored.
            finish();
            break;
        }
    }
    
    /**
     * Set in the constructor, before initList hands it to the adapter.
     */
    XListAdapter.OnListItemClickListener mItemListener;
    
    /**
     * The first of two chained server calls. It sends the check request and starts
     * ContentInfoThread with the same values only when the server reports success.
     */
    class ContentCheckThread extends Thread {
 	   String uid;
 	   String cid;
 	   String lecturecode;
 	   int resultType;
 	   String uri;
 	   String myuid;
 	   
 	   ContentCheckThread(int type, String userid, String contentid, String contenturl, String lecturecode, String myuid) {
 		   resultType = type;
 		   uid = userid;
 		   cid = contentid;
 		   uri = contenturl;
 		   this.lecturecode = lecturecode;
 		   this.myuid = myuid;
 	   }
 	   @Override
 	   public void run() {
	    try {
	    	// Sends the lecture code as content_id; the row's content id is passed on to the next
	    	// thread, not sent in this request.
	    	String url = getString(R.string.url_default) + "/mypage-check.php?sid=X000F06&uid=" + Uri.encode(uid) + "&content_id=" + lecturecode + "&my_uid=" + myuid;
	    	XLog.d(">> url: " + url);
            InputStream is = new URL(url).openStream();
            Hashtable<String, String> ht = XmlParsingManager.getResult2(is,"utf-8");
            // A missing rescd or resmsg key makes toString throw, which lands in the catch and
            // shows the parsing-error toast.
            String rescd = ht.get("rescd").toString();
            String resmsg = ht.get("resmsg").toString();
            // "0000" means success; any other code shows the server's resmsg as a toast.
            if( !rescd.equals("0000") ) {   
                handler.sendMessageDelayed(handler.obtainMessage(PLAY_CONTENT_CHECK_RESULT_FAIL, resmsg), 0);
            } else {
            	new ContentInfoThread(resultType, uid, cid, uri, lecturecode, myuid).start();
            }
	    	is.close();
	    } catch (Exception e) {
	        e.printStackTrace();
	        XLog.e("error >> " + e.toString());
	        // The message is obtained from mHandler but sent through handler, so the parsing-error
	        // toast appears after a 3000 ms delay.
	        handler.sendMessageDelayed(mHandler.obtainMessage(TOAST_ERROR_PARSING,getString(R.string.msg_parsing_error)), 3000);            
	    } 
 	   }
    }
    
    /**
     * The second server call. It fetches the content's id, name and saved position, builds an
     * XListItem and posts it for play or for download according to resultType.
     */
    class ContentInfoThread extends Thread {
    	   String uid;
    	   String cid;
    	   String lecturecode;
    	   int resultType;
    	   String uri;
    	   String myuid;
    	   
    	   ContentInfoThread(int type, String userid, String contentid, String contenturl, String lecturecode, String myuid) {
    		   resultType = type;
    		   uid = userid;
    		   cid = contentid;
    		   uri = contenturl;
    		   this.lecturecode = lecturecode;
    		   this.myuid = myuid;
    	   }
    	   @Override
    	   public void run() {
    	    try {
    	        String url = getString(R.string.url_default) + "/mypage-mov.php?sid=X000F05&uid=" + Uri.encode(uid) + "&content_id=" + cid + "&lecture_code=" + lecturecode + "&my_uid=" + myuid;    	        
    	    	XLog.d(">> url: " + url);
                InputStream is = new URL(url).openStream();
                Hashtable<String, String> ht = XmlParsingManager.getResult2(is,"utf-8");
                String rescd = ht.get("rescd").toString();
                String resmsg = ht.get("resmsg").toString();
                if( !rescd.equals("0000") ) {            
                    // A failure is reported with the play failure code for both result types.
                    handler.sendMessageDelayed(handler.obtainMessage(PLAY_CONTENT_INFO_RESULT_FAIL, resmsg), 0);
                } else {
                    String contentid = ht.get("content_id").toString();
                    String contentname = ht.get("content_name").toString();
                    String position = ht.get("position").toString();
                    String contenturl;
                    // For RESULT_TYPE_PLAY, the local path passed in is kept, so playback uses the
                    // downloaded file. For RESULT_TYPE_DOWNLOAD, the server's content_url replaces
                    // it, and that key is read only in this case.
                    if( resultType == RESULT_TYPE_PLAY)
                    	contenturl = uri;
                    else
                    	contenturl = ht.get("content_url").toString();
                    
                    
                    XLog.d("xxx contentid: " + contentid);
                    XLog.d("xxx contentname: " + contentname);
                    XLog.d("xxx position: " + position);
                    XLog.d("xxx contenturl: " + contenturl);
                    
                    // The content id and name come from the reply, not from the row, and the
                    // position is handed on to StartMediaThread as the start position.
                    XListItem item = new XListItem(contenturl, contentname, contentid, 1, position, lecturecode, myuid);
                    if( resultType == RESULT_TYPE_PLAY )
                    	handler.sendMessageDelayed(handler.obtainMessage(PLAY_CONTENT_INFO_RESULT, item), 0);
                    else if( resultType == RESULT_TYPE_DOWNLOAD )
                    	handler.sendMessageDelayed(handler.obtainMessage(DOWN_CONTENT_INFO_RESULT, item), 0);
                }
    	    	is.close();
    	    } catch (Exception e) {
    	        e.printStackTrace();
    	        XLog.e("error >> " + e.toString());
    	        handler.sendMessageDelayed(mHandler.obtainMessage(TOAST_ERROR_PARSING,getString(R.string.msg_parsing_error)), 3000);	        
    	    } 
    	   }
       }
    
    
    /**
     * The constructor runs on the handler's thread and sets up progress reporting before run opens
     * a player.
     */
    class StartMediaThread extends Thread {
        XListItem item;

        StartMediaThread(XListItem item) {
            this.item = item;
            // Start time in whole seconds, for example 12345678 ms gives "12345".
            String startat = String.valueOf(System.currentTimeMillis()/1000);
            String userid = ((XApp)getApplication()).getPref("userid");
            String contentid = item.getContentId();
            String saveurl = getString(R.string.url_default) + "/studyProcess.php?sid=X000F07&uid=" + Uri.encode(userid) +
        	"&content_id=" + contentid + "&lecture_code=" + item.getLectureCode() + 
        	"&my_uid=" + item.getMyuid() +
            "&start_at="+startat;

            XLog.i(">>down saveurl: " + saveurl);

            SpinnerApp sApp = ((SpinnerApp) getApplicationContext());
            // Turns saving on with interval 0 and the URL above. These values are stored on the
            // application object, so they outlive this thread.
            sApp.setSave(true);
            sApp.setSaveInterval(0);
            sApp.setSaveUrl(saveurl);
            
            // This position comes from the server reply read in ContentInfoThread.
            sApp.setStartPosition(item.getPosition());
        }

        
        
        @Override
        public void run() {
            SharedPreferences pref = getSharedPreferences("setting", MODE_PRIVATE);
            
            // Writes the outer field defaultplayer; with no stored value it is false, and
            // VLC_Start is used.
            defaultplayer = pref.getBoolean("defaultplayer", false);
            
            String url = item.getUri();
            if( defaultplayer ) {
                Intent spinnerIntent = new Intent(DownMain.this, SpinnerFV.class);
                spinnerIntent.putExtra("url", url);
                // Marks the URL as a local place for SpinnerFV.
                spinnerIntent.putExtra("contentplace", CONTENT_PLACE_LOCAL);
                
                startActivity(spinnerIntent);
            } else {
               VLC_Start(url);
            }
        }
 
        private void VLC_Start(String url){
      	  Intent intent = new Intent(DownMain.this, VideoPlayerActivity4.class);
        	
            // Opens the player with this action, the DRM-mapped URL as item_location, an empty
            // title and from_start set to false.
            intent.setAction("org.videolan.vlc.gui.video.PLAY_FROM_VIDEOGRID");
            intent.putExtra("item_location", url);
            intent.putExtra("item_title", "");
            intent.putExtra("from_start", false);
            startActivity(intent);
        }
 
 
 
	}

}

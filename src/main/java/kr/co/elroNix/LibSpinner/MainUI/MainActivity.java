/*
 * Abstract base activity that shows an intro image and then one of three optional screens (login,
 * web view, config). It switches screens by hiding every layout slot except one. Startup runs
 * onCreate, then initControl, which reads the saved-ID and mobile-use files and wires the views,
 * then checkUpgrade, which either shows an upgrade dialog or schedules the intro to hide after 3
 * seconds. Many UI changes go through mHandler messages so that code on any thread can request
 * them. Scheme commands from the page reach startScheme; the slow ones run in MainAsyncTask, whose
 * background work stores a dialog code in the shared application object that onPostExecute then
 * turns into a dialog.
 */
package kr.co.elroNix.LibSpinner.MainUI;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import kr.co.elroNix.DownloadRequester;
import kr.co.elroNix.LibSpinner.DownBox.DownContent;
import kr.co.elroNix.LibSpinner.DownBox.DownloadResources;
import kr.co.elroNix.LibSpinner.DownBox.Downloader;
import kr.co.elroNix.LibSpinner.R;
import kr.co.elroNix.LibSpinnerCom.com.AppInfo;
import kr.co.elroNix.LibSpinnerCom.com.AppUtil;
import kr.co.elroNix.LibSpinnerCom.com.ConnentInfo_XML;
import kr.co.elroNix.LibSpinnerCom.com.Crypto;
import kr.co.elroNix.LibSpinnerCom.com.SpinnerActivity;
import kr.co.elroNix.LibSpinnerCom.com.SpinnerApp;
import kr.co.elroNix.LibSpinnerCom.com.SpinnerLog;
import kr.co.elroNix.LibSpinnerCom.protocol.SpinnerHttpProtocol;
import kr.co.elroNix.LibSpinnerCom.protocol.XmlParsingManager;
import kr.co.elroNix.LibSpinnerFV.SpinnerFV;
import kr.co.elroNix.SpinnerDRM;

@SuppressLint("HandlerLeak")
public abstract class MainActivity extends SpinnerActivity implements View.OnTouchListener, DownloadRequester {
    /**
     * Indexes into layout[]. A slot stays null when the subclass layout has no such view, and code
     * tests layout[SCREEN_LOGIN] and layout[SCREEN_CONFIG] for null to decide whether login and
     * config exist at all.
     */
    private static final int SCREEN_LOGIN = 0;
    private static final int SCREEN_WEBVIEW = 1;
    private static final int SCREEN_CONFIG = 2;

    /**
     * XMLREQ_LOGIN is the action id passed to mWeb.getXMLData and matched in onXmlResult.
     * AUTH_ACTIVITY is an activity request code checked in onActivityResult. Both equal 1 but are
     * compared in separate places, so they do not collide.
     */
    private static final int XMLREQ_LOGIN = 1;
    private static final int AUTH_ACTIVITY = 1;

    /**
     * Dialog id for a spinner-style progress dialog that cannot be cancelled, built in
     * onCreateDialog.
     */
    public static final int DIALOG_INFO_PROGRESS = 16;

    /**
     * Request code for the download box; a RESULT_OK reply reloads the current page only if it is
     * one of two lecture pages.
     */
    public static final int FROM_DOWNBOX = 2;

    /**
     * ckSaveId sits on the login screen and ck_SaveId on the config screen. savConfUser sets both
     * to the same state. They are static, and initControl assigns them from the layout it finds.
     */
    private static CheckBox ckSaveId = null;
    private static CheckBox ck_SaveId = null;

    /**
     * Both files live in getFilesDir(). userInfo.txt holds the encrypted saved user ID, and its
     * existence also means "save ID" is on. For mobile.txt, existence alone enables mobile-network
     * use and its contents are never read back.
     */
    final private String fUserInfo = "userInfo.txt";
    final private String fUseMobile = "mobile.txt";

    private SpinnerWeb mWeb;
    /**
     * Stays null until startWebView fills it from getQuickMenu, which is why onTouch checks for
     * null before scanning it.
     */
    private QuickMenu[] mTabMenu;
    private Button mLoginBtn;
    private Button mLogoutBtn;
    private Button mBackBtn;
    private Button btn_copy;
    private TextView mTitle;

    /**
     * One slot per SCREEN_* constant; changeScreen keeps at most one of them visible.
     */
    private View[] layout = new View[3];
    private ProgressBar mProgressBar;
    /**
     * Created only when the download layout resource exists. Download, delete, status and
     * down-play paths all reach mDownloader.db or mDownloader directly.
     */
    private Downloader mDownloader;

    /**
     * Values matched in onTouch against QuickMenu.target to decide what a quick-menu tap does.
     */
    protected final int TARGET_ACTIVITY_WEBVIEW = 1;
    protected final int TARGET_ACTIVITY_DOWNBOX = 2;
    protected final int TARGET_ACTIVITY_CONFIG = 3;
    protected final int TARGET_ACTIVITY_TEL = 4;
    protected final int TAGGET_ACTIVITY_CUSTOM = 5;

    /**
     * onActivityResult reads entry 0 on LOGIN_SUCCESS and entry 1 on LOGIN_CANCEL, so it must hold
     * at least two scripts before an AUTH_ACTIVITY result arrives.
     */
    String[] loginScript;

    /**
     * SHOW_TOAST is a handler message whose obj is the toast text; it lets code running on the
     * AsyncTask thread show a toast on the handler's thread.
     */
    private final int SHOW_TOAST = 9010;
    private final int DIALOG_END_APP = 9000;
    /**
     * Read by the HANDLER_SET_TITLE case; setTitle only stores it, so a caller must also send that
     * message for the text to appear.
     */
    public String title;

    private CheckBox ck_UseMobile = null;

    private Button bt_Config_Logout = null;
    private ImageView mIntro = null;
    private Button btDoLogin = null;
    private EditText etUserId = null;
    private EditText etPassword = null;

    SpinnerApp sApp;

    /**
     * Kept so that DIALOG_WEB_PROGRESS hands the same ProgressDialog back each time onCreateDialog
     * builds it.
     */
    private ProgressDialog mProgressDlg = null;

    /**
     * Set by logout just before HANDLER_DUPLICATE_LOGIN is sent, so the handler's alert shows this
     * text.
     */
    private String dupLoginMsg = null;

    /**
     * While true, onBackPressed ignores the back key. doLock and doUnLock toggle it.
     */
    private boolean isKeyLock = false;

    /**
     * Holds the action waiting for the user's mobile-network confirmation: checkNetwork fills it
     * and the OK button of DIALOG_SHOW4ANPLAY reads it.
     */
    private DialogInfo diaInfo = new DialogInfo();
    /**
     * Non-null only when isUseDRM() was true in initControl; each DRM branch tests both isUseDRM()
     * and this field.
     */
    private SpinnerDRM	spinnerDrm = null;

    /**
     * checkUpgrade sets both values before showing an upgrade dialog. onCreateDialog reads
     * upgradeMsg when it builds the dialog, and the Yes button opens newVersionUrl.
     */
    private String upgradeMsg;
    private String newVersionUrl;

    /**
     * Id of the last content handed to the downloader. doUnLock reports that item's status to the
     * page and then resets this field to an empty string.
     */
    String contentid = "";

    /**
     * Order matters here: the content view must exist before initControl looks up views, and
     * initControl must have set mIntro and the layouts before checkUpgrade can schedule or show
     * anything that uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StrictMode.ThreadPolicy policy = null;
        // The permissive thread policy means StrictMode does not reject checkUpgrade's synchronous
        // XML fetch, which passes an HTTP client and URL to XmlParsingManager on the main thread
        // during onCreate.
        if(Build.VERSION.SDK_INT > 11) {
            policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        ((SpinnerApp)getApplication()).setmMainContext(this);
        // The application object is the shared store (user ID, flags, content info, dialog message
        // and code) that most methods below read and write. Its encoding is set before any XML is
        // parsed.
        sApp = (SpinnerApp)getApplicationContext();
        sApp.setEncoding(getXMLEncoding());

        setContentView(getResourceId(RESOURCE_MAIN_CONTENTVIEW));
        // Creates the CookieSyncManager singleton that onResume later fetches with getInstance()
        // to start syncing.
        CookieSyncManager.createInstance(this);

        initControl();

        checkUpgrade();
    }

    /**
     * Created as a field initializer while the activity is built on the main thread, so
     * handleMessage runs on the UI thread. Worker threads post here instead of touching views
     * themselves.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CALL_JAVASCRIPT: // run a script in the web view
                    mWeb.execJavaScript(msg.getData().getString("cmd"));
                    break;
                case HANDLER_SET_TITLE: // update the title bar text
                    mTitle.setText(title);
                    break;
                case HANDLER_SET_BACKBTN: // update the back button
                    setBackBTN(mWeb.isRoot);
                    break;
                case HANDLER_SET_LOGINBTN: // update the login/logout buttons
                    setLoginBTN(mWeb.isLogined);
                    break;
                // Runs 3 seconds after startup or after the user declines an optional upgrade. It
                // fades the intro out, then routes to login or straight to the web view.
                case HANDLER_HIDE_INTRO: // intro finished
                {
                    Animation		anim_hide = AnimationUtils.loadAnimation(MainActivity.this, R.anim.hide);
                    mIntro.setAnimation(anim_hide);
                    mIntro.setVisibility(View.GONE);

                    // A login layout means the user must sign in first. Without one, the start
                    // page is queued and the web view is shown right away.
                    if(layout[SCREEN_LOGIN] != null){
                        mHandler.sendEmptyMessage(HANDLER_SHOW_LOGIN);
                    }
                    else{
                        // startWebView queues HANDLER_WEBVIEW_START before this
                        // HANDLER_SHOW_WEBVIEW, so the start page begins loading just before the
                        // screen switch.
                        startWebView();
                        mHandler.sendEmptyMessage(HANDLER_SHOW_WEBVIEW);
                    }
                }
                break;
                case HANDLER_SHOW_LOGIN: // show the login screen
                    changeScreen(SCREEN_LOGIN);
                    if(etUserId != null && etPassword != null)
                    {

                        // The saved ID is filled in only when saving is on; the password is always
                        // cleared. Focus then goes to the first empty field: the password if an ID
                        // is present, otherwise the ID.
                        if(sApp.isSaveId()){
                            etUserId.setText(sApp.getUserId_2());
                        }
                        etPassword.setText("");

                        String id = etUserId.getText().toString();

                        if(id.length() > 0)
                        {
                            etPassword.requestFocus();
                        }
                        else
                        {
                            etUserId.requestFocus();
                        }
                    }
                    break;
                case HANDLER_SHOW_WEBVIEW: // show the web view screen
                    changeScreen(SCREEN_WEBVIEW);
                    break;
                case HANDLER_SHOW_CONFIG: // show the config screen
                    changeScreen(SCREEN_CONFIG);
                    break;
                case HANDLER_DUPLICATE_LOGIN: // duplicate login detected
                    // The alert does not block, so the page's logout script below runs at once
                    // while the message is still on screen.
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage(dupLoginMsg)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dlg, int which) {
                                    dlg.cancel();
                                }
                            })
                            .create()
                            .show();

                    mWeb.execJavaScript(getJavaScript(JS_LOGOUT) + "()");
                    break;
                // The web view is blanked and its history and cache cleared before the start page
                // is posted, so back navigation cannot return to pages from the previous session.
                // A null data string posts with a null body.
                case HANDLER_WEBVIEW_START: // load the start page with a clean web view
                    String url = msg.getData().getString("url");
                    String data = msg.getData().getString("data");

                    mWeb.loadUrl("about:blank");
                    mWeb.clearHistory();
                    mWeb.clearCache(true);
                    mWeb.postUrl(url, (data != null ? data.getBytes():null));

                    // This runs after a successful login (or when no login URL is configured), so
                    // the "save ID" choice on the login screen is written to disk only once the
                    // session has started.
                    if(layout[SCREEN_LOGIN] != null){
                        savConfUser(ckSaveId.isChecked());
                    }

                    break;
                // Config-screen logout: it loads the subclass's logout URL and returns to the
                // login screen, where HANDLER_SHOW_LOGIN refills the ID and clears the password.
                case HANDLER_WEBVIEW_LOGOUT: // logout from the config screen
                {
                    mWeb.loadUrl(getResourceString(STRING_LOGOUTURL));
                    mHandler.sendEmptyMessage(HANDLER_SHOW_LOGIN);
                }
                break;
                // Lets downloadContent and downPlay, which may run on the AsyncTask's worker
                // thread, show a toast on the UI thread.
                case SHOW_TOAST:
                    String toastMessage = (String) msg.obj;
                    Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called after each successful login and when no login is needed. It asks the subclass for a
     * fresh quick-menu array, attaches this activity as touch listener to every button, marks the
     * first tab active, and queues the start page through the handler.
     */
    private void startWebView(){
        String startUrl = AppInfo.getURL(this, getResourceString(STRING_INITURL));
        String startUrlData = null;

        mTabMenu = getQuickMenu();

        for (int i = 0; i < mTabMenu.length; i++) {
            mTabMenu[i].btn.setOnTouchListener(this);
        }

        if (mTabMenu.length > 0) {
            setTapOnOff(0);
        }

        // Loading through the handler keeps the web view calls on the UI thread. startUrlData is
        // always null here, so the start URL is posted with an empty body.
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("url", startUrl);
        data.putString("data", startUrlData);
        msg.setData(data);
        msg.what = HANDLER_WEBVIEW_START;
        mHandler.sendMessage(msg);
    }

    /**
     * Restores persisted settings into sApp, then finds each optional screen and wires its
     * listeners, and finally sets up the web view, DRM and downloader. The saved-ID file is read
     * before the login layout is wired because the ID field is prefilled from sApp.
     */
    private void initControl() {

        mProgressBar = (ProgressBar)this.findViewById(getResourceId(RESOURCE_MAIN_LOADING));

        File userinfo = new File(getFilesDir().getAbsolutePath(), fUserInfo);
        if(userinfo != null && userinfo.exists()){

            sApp.setSaveId(true);
            try {
                FileInputStream fis = new FileInputStream(userinfo);
                // available() is used as the buffer size. For a file it reports in full, the first
                // read fills the buffer and the next returns -1, which ends the loop.
                byte[] data = new byte[fis.available()];

                while(fis.read(data) > 0){}

                // Any read or decrypt failure leaves the user ID as an empty string, while the
                // save-ID flag set just above stays true.
                String userInfo = Crypto.decrypt(new String(data));
                fis.close();

                sApp.setUserId(userInfo);
            } catch (Exception e) {
                SpinnerLog.e("userinfo read error");
                e.printStackTrace();
                sApp.setUserId("");
            }
        }else{
            SpinnerLog.e("userinfo not found");
        }

        File mobile = new File(getFilesDir().getAbsolutePath(), fUseMobile);
        // Only the file's existence counts; its encrypted contents are never read.
        if(mobile != null && mobile.exists()){
            sApp.setUseMobile(true);
        }else{
            SpinnerLog.e("usemobile not found");
        }

        // A resource id above 0 means the subclass provides that view. Otherwise mIntro stays
        // null.
        if (getResourceId(RESOURCE_MAIN_INTROIMAGE) > 0) {
            mIntro = (ImageView)this.findViewById(getResourceId(RESOURCE_MAIN_INTROIMAGE));
            mIntro.setVisibility(View.VISIBLE);
        }

        // findViewById returns null when the subclass layout has no such view, which leaves the
        // login screen disabled for the rest of the code.
        layout[SCREEN_LOGIN] = this.findViewById(getResourceId(RESOURCE_LOGIN_LAYOUT));
        if(layout[SCREEN_LOGIN] != null){

            btDoLogin = (Button)layout[SCREEN_LOGIN].findViewById(getResourceId(RESOURCE_LOGIN_DOLOGIN));
            etUserId = (EditText)layout[SCREEN_LOGIN].findViewById(getResourceId(RESOURCE_LOGIN_USERID));
            etPassword = (EditText)layout[SCREEN_LOGIN].findViewById(getResourceId(RESOURCE_LOGIN_PASSWORD));

            ckSaveId = (CheckBox)layout[SCREEN_LOGIN].findViewById(getResourceId(RESOURCE_LOGIN_SAVEID));

            btDoLogin.setOnTouchListener(this);

            // The ID field and checkbox are prefilled only when a saved-ID file was found above.
            if(userinfo != null && userinfo.exists() && ckSaveId != null){
                etUserId.setText(sApp.getUserId_2());
                etUserId.invalidate();
                ckSaveId.setChecked(true);
            }
        }

        layout[SCREEN_WEBVIEW] = this.findViewById(getResourceId(RESOURCE_MAIN_WEBVIEWLAYOUT));
        if(layout[SCREEN_WEBVIEW] != null){

            mTitle = (TextView)layout[SCREEN_WEBVIEW].findViewById(getResourceId(RESOURCE_MAIN_TITLETEXT));

            // Each optional title-bar button is looked up only when its resource id is above 0, so
            // missing buttons stay null and are skipped when listeners are attached.
            if (getResourceId(RESOURCE_MAIN_LOGIN) > 0) {
                mLoginBtn = (Button)layout[SCREEN_WEBVIEW].findViewById(getResourceId(RESOURCE_MAIN_LOGIN));
            }
            if (getResourceId(RESOURCE_MAIN_LOGOUT) > 0) {
                mLogoutBtn = (Button)layout[SCREEN_WEBVIEW].findViewById(getResourceId(RESOURCE_MAIN_LOGOUT));
            }
            if (getResourceId(RESOURCE_MAIN_BACK) > 0) {
                mBackBtn = (Button)layout[SCREEN_WEBVIEW].findViewById(getResourceId(RESOURCE_MAIN_BACK));
            }
            if (getResourceId(RESOURCE_MAIN_COPYRIGHT) > 0) {
                btn_copy = (Button)layout[SCREEN_WEBVIEW].findViewById(getResourceId(RESOURCE_MAIN_COPYRIGHT));
                btn_copy.setOnTouchListener(this);
            }

            // Two specific device models, matched by substring of Build.MODEL, get fixed title
            // text sizes of 30 and 20.
            if (Build.MODEL.contains("SHW-M380")) {
                mTitle.setTextSize(30.0f);
            } else if (Build.MODEL.contains("SHW-M180")) {
                mTitle.setTextSize(20.0f);
            }

            if (mLoginBtn != null) {
                mLoginBtn.setOnTouchListener(this);
            }
            if (mLogoutBtn != null) {
                mLogoutBtn.setOnTouchListener(this);
            }
            if (mBackBtn != null) {
                mBackBtn.setOnTouchListener(this);
            }
        }

        layout[SCREEN_CONFIG] = this.findViewById(getResourceId(RESOURCE_CONFIG_LAYOUT));
        if(layout[SCREEN_CONFIG] != null){
            ck_UseMobile = (CheckBox)layout[SCREEN_CONFIG].findViewById(getResourceId(RESOURCE_CONFIG_USEMOBILE));
            ck_SaveId = (CheckBox)layout[SCREEN_CONFIG].findViewById(getResourceId(RESOURCE_CONFIG_SAVEID));

            bt_Config_Logout = (Button)layout[SCREEN_CONFIG].findViewById(getResourceId(RESOURCE_CONFIG_LOGOUT));

            TextView title = (TextView)layout[SCREEN_CONFIG].findViewById(getResourceId(RESOURCE_CONFIG_TITLE));
            title.setText("환경설정");

            // Config checkboxes start out matching the two flag files found earlier.
            if(userinfo != null && userinfo.exists() && ck_SaveId != null){
                ck_SaveId.setChecked(true);
            }

            if(mobile != null && mobile.exists() && ck_UseMobile != null){
                ck_UseMobile.setChecked(true);
            }

            View vBack = layout[SCREEN_CONFIG].findViewById(getResourceId(RESOURCE_CONFIG_BACK));
            vBack.setVisibility(View.VISIBLE);

            // This listener reacts to every MotionEvent, not only ACTION_DOWN, so one tap can call
            // saveConfig and queue HANDLER_SHOW_WEBVIEW more than once; changeScreen ignores the
            // repeat because the web view is already visible by then.
            vBack.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    saveConfig();
                    mHandler.sendEmptyMessage(HANDLER_SHOW_WEBVIEW);

                    return false;
                }
            });

            if(bt_Config_Logout != null){
                // Settings are saved before logout, so a changed save-ID or mobile choice is kept
                // even though the session ends.
                bt_Config_Logout.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        saveConfig();
                        mHandler.sendEmptyMessage(HANDLER_WEBVIEW_LOGOUT);

                        return false;
                    }
                });
            }
        }

        if (getResourceId(RESOURCE_MAIN_WEBVIEW) > 0) {
            mWeb =  (SpinnerWeb)this.findViewById(getResourceId(RESOURCE_MAIN_WEBVIEW));
            mWeb.initialize(this);
            mWeb.setHorizontalScrollBarEnabled(false);
            mWeb.setVerticalScrollBarEnabled(false);
            // Gives the web view focus on the first down or up event when it lacks focus, so page
            // fields can receive key input. Returning false lets the web view handle the touch as
            // usual.
            mWeb.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (!v.hasFocus()) {

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_UP:
                                v.requestFocus();
                                break;

                            default:
                                break;
                        }
                    }

                    return false;
                }
            });
        }

        if(isUseDRM()){
            spinnerDrm = SpinnerDRM.getInstance(this, getAppId());
        }

        if (getResourceId(RESOURCE_MAIN_DOWNLAYOUT) > 0) {
            // Downloads exist only when the subclass layout has the download area. The Downloader
            // gets this activity as its DownloadRequester, which is how doLock and doUnLock are
            // reached.
            mDownloader = new Downloader(this, getDownloadResources());
        }
    }

    /**
     * Returns early when idx is out of range, the slot is absent or it is already visible.
     * Example: config visible and idx = SCREEN_WEBVIEW, so saveConfig runs, all three slots are
     * hidden and then the web view slot is shown. Leaving config by any route therefore persists
     * its checkboxes.
     */
    private void changeScreen(int idx) {
        if (idx >= layout.length || layout[idx] == null || layout[idx].getVisibility() == View.VISIBLE) {
            return;
        }

        if(layout[SCREEN_CONFIG] != null && layout[SCREEN_CONFIG].getVisibility() == View.VISIBLE){
            saveConfig();
        }

        for (int i = 0; i < layout.length; i++) {
            if(layout[i] != null){
                layout[i].setVisibility(View.GONE);
            }
        }

        layout[idx].setVisibility(View.VISIBLE);
    }

    /**
     * Back key order: ignored while locked; at the root page it asks to exit; if the page provides
     * a back script, that script runs through the handler; otherwise the web view's history is
     * used, and only when that is empty does the exit dialog appear.
     */
    @Override
    public void onBackPressed() {

        if (isKeyLock) {
            return;
        }

        if (mWeb.isRoot) {
            showDialog(DIALOG_END_APP);
        } else {
            if (mWeb.isBackScript) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("cmd", getJavaScript(JS_BACK) + "()");
                msg.setData(data);
                msg.what = HANDLER_CALL_JAVASCRIPT;
                mHandler.sendMessage(msg);
            } else {

                if (mWeb.canGoBack()) {
                    mWeb.goBack();
                } else {
                    showDialog(DIALOG_END_APP);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts cookie syncing that the exit dialog stops; it needs the instance created in
        // onCreate.
        CookieSyncManager.getInstance().startSync();
    }

    private void close() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Tears down the web view (clear history, blank page, drop child views, destroy), then
     * finishes the activity. destroy comes last because the web view cannot be used after it.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mWeb != null) {
            mWeb.clearHistory();
            mWeb.loadUrl("about:blank");
            mWeb.removeAllViews();
            mWeb.destroy();
        }

        finish();
    }

    /**
     * Does nothing unless both buttons exist. When logged in it shows logout and the menu bar;
     * when logged out it shows login and the logo bar. The two bars are always opposite to each
     * other.
     */
    public void setLoginBTN(boolean isLogined) {

        if (mLoginBtn == null || mLogoutBtn == null) {
            return;
        }
        LinearLayout layout_menu = (LinearLayout) findViewById(getResourceId(RESOURCE_MAIN_MENULAYOUT));
        LinearLayout layout_logo = (LinearLayout) findViewById(getResourceId(RESOURCE_MAIN_LOGOLAYOUT));

        if (isLogined) {
            mLoginBtn.setVisibility(View.GONE);
            mLogoutBtn.setVisibility(View.VISIBLE);

            layout_menu.setVisibility(View.VISIBLE);
            layout_logo.setVisibility(View.GONE);

        } else {
            mLoginBtn.setVisibility(View.VISIBLE);
            mLogoutBtn.setVisibility(View.GONE);

            layout_menu.setVisibility(View.GONE);
            layout_logo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The back button is hidden at the web view's root page and shown on any deeper page.
     */
    public void setBackBTN(boolean isRoot) {
        if (!isRoot) {
            mBackBtn.setVisibility(View.VISIBLE);
        } else {
            mBackBtn.setVisibility(View.GONE);
        }
    }

    /**
     * With no version-check URL it simply schedules the intro to hide. Otherwise the query has the
     * form BASE?siteid=S&os=a&ins=I&ver=V, and the reply's essentialver and recentver are compared
     * with the current version.
     */
    private void checkUpgrade() {
        if(getResourceString(STRING_VERSIONINFO) == null){
            mHandler.sendEmptyMessageDelayed(HANDLER_HIDE_INTRO, 3000);
        }
        else{
            StringBuilder sbVersionCheck = new StringBuilder();
            sbVersionCheck.append(getResourceString(STRING_VERSIONINFO));
            sbVersionCheck.append("?siteid=" + getVariable("siteid"));
            sbVersionCheck.append("&os=a");

            sbVersionCheck.append("&ins=" + getVariable("ins"));
            sbVersionCheck.append("&ver=" + getVariable("ver"));

            boolean isUpgrade = false;

            try {
                String encoding = getXMLEncodingForUpgrade();
                if(encoding == null || encoding.length() == 0){
                    encoding = "utf-8";
                }
                // A missing or empty upgrade encoding falls back to utf-8 before the version XML
                // is fetched and parsed into a key/value table.
                Hashtable<String, String> ht = XmlParsingManager.getXMLData(((SpinnerApp)getApplication()).getHttpClient(), sbVersionCheck.toString(), encoding);
                if(ht.containsKey("rcd")){
                    if("00".equals(ht.get("rcd"))){
                        String essentialVer = ht.get("essentialver");
                        String recentVer = ht.get("recentver");
                        String essentialMsg = ht.get("essentialmsg");
                        String optionalMsg = ht.get("optionalmsg");
                        newVersionUrl = ht.get("appurl");

                        // Versions are compared as doubles. Example: current 1.2 with essential
                        // 1.5 gives the mandatory dialog; current 1.2 with essential 1.0 and
                        // recent 1.3 gives the optional dialog; current 1.3 with both at or below
                        // 1.3 shows nothing.
                        double currentVer = Double.parseDouble(getVariable("ver"));

                        if(currentVer < Double.parseDouble(essentialVer)){
                            upgradeMsg = essentialMsg;
                            showDialog(DIALOG_UPGRADE_ESSENTIAL);
                            isUpgrade = true;
                        }
                        else if(currentVer < Double.parseDouble(recentVer)){
                            upgradeMsg = optionalMsg;
                            showDialog(DIALOG_UPGRADE_OPTIONAL);
                            isUpgrade = true;
                        }
                    }
                }

                // Returning from inside try still runs finally, but isUpgrade is true, so no hide
                // is scheduled. The optional dialog's No button resumes startup, while the
                // mandatory dialog's only button closes the activity.
                if(isUpgrade){
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isUpgrade = false;
            }
            finally{
                if(!isUpgrade){
                    mHandler.sendEmptyMessageDelayed(HANDLER_HIDE_INTRO, 3000);
                }
            }
        }
    }


    /**
     * Both dialogs are removed rather than dismissed because DIALOG_SHOWNEXIT takes its text from
     * sApp when it is built; removing it makes the next showDialog rebuild it with the new
     * message.
     */
    public void onXmlResult(int actionId, String resultXmlData) {
        removeDialog(DIALOG_NET_PROGRESS);
        removeDialog(DIALOG_SHOWNEXIT);

        switch (actionId) {
            case XMLREQ_LOGIN:

                try {
                    // The reply is trimmed before parsing. Code 0000 opens the web view, and every
                    // other rcd value shows the server's rmsg. A reply without rcd, or one that
                    // fails to parse, leaves the user on the login screen with no message.
                    StringReader sr = new StringReader(resultXmlData.trim());
                    Hashtable<String, String> ht = XmlParsingManager.getXMLData(sr);
                    if(ht.containsKey("rcd")){
                        if("0000".equals(ht.get("rcd"))){
                            startWebView();
                            mHandler.sendEmptyMessage(HANDLER_SHOW_WEBVIEW);
                        }
                        else if("9999".equals(ht.get("rcd"))){
                        	sApp.setDialogMsg(ht.get("rmsg"));
                        	showDialog(DIALOG_SHOWNEXIT);
                        }
                        else{
                            sApp.setDialogMsg(ht.get("rmsg"));
                            showDialog(DIALOG_SHOWNEXIT);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    /**
     * With no login URL configured it skips authentication. Otherwise the request URL is
     * LOGIN?userid=U&password=P&deviceid=D&EXTRA, where U and P are URL-encoded (a space becomes
     * +) and the device id and extra parameter are appended as is. The reply arrives in
     * onXmlResult under XMLREQ_LOGIN.
     */
    private void doLogin(){

        if(getResourceString(STRING_LOGIN) == null){
            startWebView();
            mHandler.sendEmptyMessage(HANDLER_SHOW_WEBVIEW);
        }
        else{
            showDialog(DIALOG_NET_PROGRESS);

            String loginUrl = getResourceString(STRING_LOGIN);
            String userIdParam = "?userid=" + URLEncoder.encode(etUserId.getText().toString());
            String passwordParam = "&password=" + URLEncoder.encode(etPassword.getText().toString());
            String deviceIdParam = "&deviceid=" + getVariable("deviceid");
            String loginParam = "&" + getResourceString(STRING_LOGINPARAM);

            // The typed ID goes into sApp before the request, because savConfUser later writes it
            // to the saved-ID file once login succeeds.
            sApp.setUserId(etUserId.getText().toString());
            etPassword.setText("");
            etPassword.requestFocus();

            InputMethodManager imm = (InputMethodManager)getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Any view's window token identifies this window, so the title view is used to close
            // the soft keyboard.
            imm.hideSoftInputFromWindow(mTitle.getWindowToken(), 0);

            mWeb.getXMLData(XMLREQ_LOGIN, loginUrl + userIdParam + passwordParam + deviceIdParam + loginParam);
        }
    }

    /**
     * Builds a dialog only when the inherited usedHandler flag is true; otherwise it returns null.
     * Activity.showDialog caches each dialog by id, which is why dialogs with changing text are
     * removed with removeDialog before being shown again.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if(usedHandler){
            switch(id){
                case DIALOG_INFO_PROGRESS:
                    ProgressDialog pd = new ProgressDialog(this);
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd.setCancelable(false);

                    dialog = pd;
                    break;
                case DIALOG_END_APP:
                    dialog = AppUtil.getDefaultAlertDialogBuilder(this, getString(R.string.msg_end_app), null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dlg, int which) {
                                    CookieManager cookieManager = CookieManager.getInstance();
                                    cookieManager.removeSessionCookie();
                                    CookieSyncManager csm = CookieSyncManager.getInstance();

                                    csm.stopSync();

                                    close();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dlg, int which) {
                                    dlg.cancel();
                                }
                            })
                            .create();
                    break;
                case DIALOG_NET_DISCONNECT: // network error, ends the app
                    dialog = AppUtil.getDefaultAlertDialogBuilder(this, null, getString(R.string.msg_error_network))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    AppUtil.endProcess(getApplication(), MainActivity.this);
                                }
                            })
                            .create();
                    break;

                case DIALOG_WEB_PROGRESS: // progress without message
                    // Built once and then reused for every request of this id.
                    if(mProgressDlg == null){
                        mProgressDlg = SpinnerHttpProtocol.getProgressDialog(this, "");
                    }
                    dialog = mProgressDlg;

                    break;
                case DIALOG_NET_PROGRESS: // progress with message
                    dialog = SpinnerHttpProtocol.getProgressDialog(this, getString(R.string.msg_progress));
                    break;
                case DIALOG_UPGRADE_ESSENTIAL: // mandatory update
                    dialog = AppUtil.getDefaultAlertDialogBuilder(this, "업데이트 안내", upgradeMsg)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dlg, int which) {
                                    try {
                                        Intent i = new Intent();
                                        i.setAction(Intent.ACTION_VIEW);
                                        i.addCategory(Intent.CATEGORY_BROWSABLE);

                                        i.setData(Uri.parse(newVersionUrl));
                                        startActivity(i);


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    close();
                                }
                            })
                            .create();
                    break;
                case DIALOG_UPGRADE_OPTIONAL: // optional update
                    dialog = AppUtil.getDefaultAlertDialogBuilder(this, "업데이트 안내", upgradeMsg)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dlg, int which) {
                                    try {
                                        Intent i = new Intent();
                                        i.setAction(Intent.ACTION_VIEW);
                                        i.addCategory(Intent.CATEGORY_BROWSABLE);

                                        i.setData(Uri.parse(newVersionUrl));
                                        startActivity(i);


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    close();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dlg, int which) {
                                    dlg.cancel();
                                    mHandler.sendEmptyMessageDelayed(HANDLER_HIDE_INTRO, 3000);
                                }
                            })
                            .create();
                    break;
                case DIALOG_URL_CHECK: // lecture info could not be read
                    dialog = AppUtil.getDefaultAlertDialogBuilder(this, null, "강의정보를 읽어 올 수 없습니다.")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .create();
                    break;
                case DIALOG_SHOWNEXIT: // server message
                    dialog = AppUtil.getDefaultAlertDialogBuilder(this, null, ((SpinnerApp)getApplicationContext()).getDialogMsg())
                            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .create();
                    break;
                case DIALOG_SHOW4SNPLAY: // server message, then continue playing
                    // After OK, Server_Msg_NextPlay repeats the stream, download or
                    // downloaded-play request that was held back for this server message.
                    dialog = AppUtil.getDefaultAlertDialogBuilder(this, null, ((SpinnerApp)getApplicationContext()).getDialogMsg())
                            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    Server_Msg_NextPlay();
                                }
                            })
                            .create();
                    break;
                case DIALOG_ERROR: // content info error
                    dialog = AppUtil.getDefaultAlertDialogBuilder(this, getString(R.string.msg_cont_info_error_title), getString(R.string.msg_cont_info_error_msg))
                            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .create();
                    break;
                case DIALOG_DRMERROR: // DRM error
                    // Shows the DRM module's last error text when DRM is set up, otherwise a fixed
                    // message. OK finishes the activity.
                    dialog = AppUtil.getDefaultAlertDialogBuilder(this, null, (spinnerDrm != null ? spinnerDrm.getLastErrorMsg(): "DRM오류"))
                            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .create();
                    break;
                case DIALOG_SHOW4ANPLAY: // confirm mobile network use, then play or download
                    // OK carries out the action stored in diaInfo by checkNetwork. This call runs
                    // on the UI thread, unlike the first attempt, which ran inside MainAsyncTask.
                    dialog = AppUtil.getDefaultAlertDialogBuilder(this, null, diaInfo.getDialogMsg())
                            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    switch(diaInfo.getDialogType()){
                                        case DialogInfo.DIALOGTYPE_STREAMPLAY:
                                            streamPlay(diaInfo.getTargetUrl());
                                            break;
                                        case DialogInfo.DIALOGTYPE_DOWNLOAD:
                                            downloadContent(diaInfo.getTargetUrl());
                                            break;
                                        default:
                                            dialog.cancel();
                                            break;
                                    }
                                }
                            })
                            .create();
                    break;
                case DIALOG_LOADING: // content loading
                    ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getResources().getString(R.string.msg_cont_loading));
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(true);

                    dialog = progressDialog;
                    break;
                case DIALOG_NETWORK_ERR: // network error, closes the activity
                    dialog = AppUtil.getDefaultAlertDialogBuilder(this, null, getString(R.string.msg_Network_error))
                            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    finish();
                                }
                            })
                            .create();
                    break;

                default:
                    dialog = super.onCreateDialog(id);
                    break;
            }
        }
        return dialog;
    }

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which confirms the JsResult. A
     * WebView page waiting on an alert stays blocked until its result is confirmed or cancelled.
     */
    public void showJsDialog(String message, final JsResult result) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int which) {
                        result.confirm();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Acts only on ACTION_DOWN and always returns false, so the touched view still processes the
     * event. Quick-menu buttons are matched by view id first, and the fixed title and login
     * buttons are checked only when no tab matched.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v == null) {
            return false;
        }
        SpinnerLog.d("MainActivity onTouch with " + v.getClass().getName());
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            return false;
        }

        int idx = -1;
        for (int i = 0; mTabMenu != null && i < mTabMenu.length; i++) {
            if (mTabMenu[i].btnId == v.getId()) {
                idx = i;
                break;
            }
        }

        if (idx >= 0) {
            // Example: a tab with target TARGET_ACTIVITY_WEBVIEW highlights itself and posts its
            // URL, expanded by AppInfo.getURL, with an empty body; a TEL tab dials the number kept
            // in its url field.
            switch (mTabMenu[idx].target) {
                case TARGET_ACTIVITY_WEBVIEW:
                    setTapOnOff(idx);
                    mWeb.postUrl(AppInfo.getURL(this, mTabMenu[idx].url), null);
                    break;
                case TARGET_ACTIVITY_DOWNBOX:
                    startDownloadBox();
                    break;
                case TARGET_ACTIVITY_CONFIG:
                {
                    mHandler.sendEmptyMessage(HANDLER_SHOW_CONFIG);
                }

                break;
                case TARGET_ACTIVITY_TEL:
                    try {
                        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTabMenu[idx].url));
                        startActivity(i);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        Toast.makeText(getApplicationContext(), "전화를 걸수 없습니다.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case TAGGET_ACTIVITY_CUSTOM:
                    startCustom_Activity();

                    break;
                default:
                    break;
            }

            return false;
        }

        // Resource ids the subclass lacks are compared too; they simply do not equal the touched
        // view's id.
        if (getResourceId(RESOURCE_MAIN_BACK) == v.getId()) {
            onBackPressed();
        } else if (getResourceId(RESOURCE_LOGIN_DOLOGIN) == v.getId()) {
            doLogin();
        } else if (getResourceId(RESOURCE_MAIN_LOGIN) == v.getId()) {
            // getJavaScript returns a function name, and the "()" appended here turns it into a
            // call.
            mWeb.execJavaScript(getJavaScript(JS_LOGIN) + "()");
        } else if (getResourceId(RESOURCE_MAIN_LOGOUT) == v.getId()) {
            mWeb.execJavaScript(getJavaScript(JS_LOGOUT) + "()");
        }
        else if (getResourceId(RESOURCE_MAIN_COPYRIGHT) == v.getId()) {
            try {
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getCopyRightTel()));
                startActivity(i);
            } catch (Exception exception) {
                exception.printStackTrace();
                Toast.makeText(getApplicationContext(), "전화를 걸수 없습니다.", Toast.LENGTH_SHORT).show();
            }
        }

        return false;
    }


    public void setProgress(boolean isShow) {
        if (isShow) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one tab is active when idx is within range. Example: with 3 tabs and idx 1, tab 1
     * gets its enabled background and tabs 0 and 2 get their disabled ones. An idx outside the
     * range leaves every tab inactive.
     */
    public void setTapOnOff(int idx) {
        for (int i = 0; i < mTabMenu.length; i++) {
            if (idx == i) {
                mTabMenu[i].setActive(true);
            } else {
                mTabMenu[i].setActive(false);
            }
        }
    }

    public void startScheme(int mode, String data) {

        switch(mode){
            case SCHEME_WEB: // open in the browser
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri u = Uri.parse("http://"+data);
                i.setData(u);
                startActivity(i);
                break;
            case SCHEME_APP:
                break;
            case SCHEME_PLAYERCMD:
                downContCheck(data);
                break;
            case SCHEME_DOWNDEL:
                downDelete(data);
                break;

            default:
                MainAsyncTask asyncTask = new MainAsyncTask();
                asyncTask.execute(new String[]{Integer.toString(mode), data});

                break;
        }
    }



    /**
     * Shows the network progress dialog, runs the content lookup and play or download step off the
     * UI thread, then reads the dialog code the background step left in sApp and shows the
     * matching dialog.
     */
    public class MainAsyncTask extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            showDialog(DIALOG_NET_PROGRESS);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // params[0] is the mode as text (startScheme writes it with Integer.toString) and
            // params[1] is the scheme data.
            int mode = Integer.parseInt(params[0]);
            String data = params[1];

            switch (mode) {
                case SCHEME_STREAMPLAY:
                    // Clears the msgplay flag before the content lookup; streamPlay, downPlay and
                    // downloadContent read it after setContentInfo to decide whether a server
                    // message must be shown first.
                    sApp.setMsgplay(false);
                    checkNetwork(DialogInfo.DIALOGTYPE_STREAMPLAY, data);
                    break;
                case SCHEME_DOWNPLAY:
                    sApp.setMsgplay(false);
                    downPlay(data);
                    break;
                case SCHEME_DOWNLOAD:
                    sApp.setMsgplay(false);
                    checkNetwork(DialogInfo.DIALOGTYPE_DOWNLOAD, data);
                    break;

                default:
                    break;
            }
            return "";
        }

        /**
         * Message dialogs are removed so they are rebuilt with the current text. Codes: "2" server
         * message then continue, "3" plain message, "4" mobile-network confirmation, "8" DRM
         * error, "9" content error. Any other code shows nothing.
         */
        protected void onPostExecute(String result) {
            dismissDialog(DIALOG_NET_PROGRESS);
            removeDialog(DIALOG_SHOW4SNPLAY);
            removeDialog(DIALOG_SHOWNEXIT);

            if (sApp.getPlayerDiaLog().equals("2")) {
                showDialog(DIALOG_SHOW4SNPLAY);
            }else if(sApp.getPlayerDiaLog().equals("3")){
                showDialog(DIALOG_SHOWNEXIT);
            } else if(sApp.getPlayerDiaLog().equals("4")){
                showDialog(DIALOG_SHOW4ANPLAY);
            } else if(sApp.getPlayerDiaLog().equals("8")){
                showDialog(DIALOG_DRMERROR);
            } else if(sApp.getPlayerDiaLog().equals("9")){
                showDialog(DIALOG_ERROR);
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Sets type "D" so Server_Msg_NextPlay knows to resume a download. It loads content info into
     * sApp and, unless a server message must come first (code "2"), builds the title and starts
     * the download. It may run on the AsyncTask thread, which is why the toast goes through the
     * handler.
     */
    private void downloadContent(String contentUrl)
    {
        sApp.setType("D");
        String encoding = getXMLEncoding();
        if(encoding == null || encoding.length() == 0){
            encoding = "utf-8";
        }
        boolean isplay= ConnentInfo_XML.setContentInfo(this, contentUrl, encoding);

        if(isplay){
            try {
                if(sApp.isMsgplay()){
                    contentid  =  sApp.getContentid();
                    sApp.setPlayerDiaLog("2");
                }
                else{

                    contentid  =  sApp.getContentid();

                    String contentType = sApp.getContentType();
                    String contentPath = sApp.getContentPath_XML();
                    String contentName = sApp.getContentName();
                    String subDir = sApp.getData1();
                    String data2 = sApp.getData2();
                    String data3 = sApp.getData3();

                    String title = makeSubject(contentName, subDir, data2, data3);

                    // A path ending in a slash gets "files" appended, so "lec/01/" becomes
                    // "lec/01/files". An empty path throws inside the try and is only logged.
                    if(contentPath.charAt(contentPath.length() - 1) == '/')
                    {
                        contentPath += "files";
                    }
                    // Only a one-character content type such as "V" can be downloaded; longer or
                    // empty types produce a toast instead.
                    if (contentType.length() == 1) {
                        mDownloader.startDownload(sApp.getUserId_2(), contentType, sApp.getContentid(), contentPath, title, sApp.getSaveUrl());
                        SpinnerLog.d("userid: " + sApp.getUserId_2() + " contentType:" + contentType + " contentid:" + sApp.getContentid() +
                                " contentPath:" + contentPath + " title:" + title + " saveurl:" + sApp.getSaveUrl());
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(SHOW_TOAST, "콘텐츠 유형을 알수없어 다운로드 할 수 없습니다."));
                    }

                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }
    }

    /**
     * Stores the server's message and lets the handler show it and run the page's logout script on
     * the UI thread.
     */
    public void logout(String msg)
    {
        dupLoginMsg = msg;
        mHandler.sendEmptyMessage(HANDLER_DUPLICATE_LOGIN);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {

        if (requestCode == AUTH_ACTIVITY) {

            if (resultCode == RESULT_OK) {
                Message msg = new Message();
                Bundle data = new Bundle();

                // A reply without a "login" extra counts as LOGIN_CANCEL. Either way the chosen
                // script runs in the page through the handler.
                switch (intentData.getIntExtra("login", LOGIN_CANCEL)) {
                    case LOGIN_SUCCESS:
                        data.putString("cmd", loginScript[0]);
                        msg.setData(data);
                        msg.what = HANDLER_CALL_JAVASCRIPT;
                        mHandler.sendMessage(msg);
                        break;

                    case LOGIN_CANCEL:
                        data.putString("cmd", loginScript[1]);
                        msg.setData(data);
                        msg.what = HANDLER_CALL_JAVASCRIPT;
                        mHandler.sendMessage(msg);
                        break;
                }
            }
        } else if (requestCode == FROM_DOWNBOX) {
            if (resultCode == RESULT_OK) {
                // After the download box returns OK, only pages whose URL contains one of the two
                // lecture page names are reloaded.
                String reload = mWeb.getUrl();
                if (reload
                        .contains("D_Lecture_02.i2m")
                        || reload
                        .contains("0004_mylecture04.i2m")) {
                    mWeb.reload();
                }
            }
        }
    }

    /**
     * Handles "getcontstatus" requests. Site 0004 separates fields with "||" and all other sites
     * with "|". Example: "getcontstatus|A1|B2" with A1 downloaded normally and B2 unknown calls
     * setcontplayer('A1','P') and then setcontplayer('B2',''). Any other first token does nothing.
     */
    private void downContCheck(String data){
        String urlParam[] = null;

        if(getVariable("siteid").equals("0004")){
            urlParam = data.split("\\|\\|");
        }
        else
        {
            urlParam = data.split("\\|");
        }

        if("getcontstatus".equals(urlParam[0])){
            String Cont_status = "";
            ArrayList<DownContent> contents = mDownloader.db.getAllContents(sApp.getUserId_2());

            for(int j=1; urlParam.length > j; j++){
                boolean isFound = false;

                for(int i=0; contents.size() > i; i++){
                    if(urlParam[j].equals(contents.get(i).get_contentid())){
                        // STATUS_NORMAL is reported as "P" and every other stored status as "R".
                        if(contents.get(i).get_status()==DownContent.STATUS_NORMAL){
                            Cont_status="P";
                        }
                        else{
                            Cont_status="R";

                        }

                        mWeb.execJavaScript("setcontplayer('"+toJsString(contents.get(i).get_contentid())+"','"+Cont_status+"')");

                        isFound = true;
                        break;
                    }
                }

                if(isFound == false){
                    mWeb.execJavaScript("setcontplayer('"+toJsString(urlParam[j])+"','')");
                }

            }
        }
    }

    /**
     * A network type other than 1 needs the user's permission, but only when a config screen
     * exists to grant it. If mobile use is off, message code "3" is set; if it is on, the action
     * is stored in diaInfo with code "4" for confirmation. Otherwise the action runs at once, and
     * an unknown type sets code "9".
     */
    private void checkNetwork(int type, String data)
    {
        SpinnerLog.d("checkNetwork type:" + type + ",url:" + data);
        int networkType = AppInfo.getNetworkType(sApp);
        if (networkType != 1 && layout[SCREEN_CONFIG] != null)
        {
            if(sApp.isUseMobile() == false)
            {
                sApp.setDialogMsg(getString(R.string.msg_not_use_mobile));
                sApp.setPlayerDiaLog("3");

            }else{
                diaInfo.clear();

                diaInfo.setDialogType(type);
                diaInfo.setDialogMsg(getString(R.string.msg_use_mobile));
                diaInfo.setTargetUrl(data);
                sApp.setPlayerDiaLog("4");
            }
        }
        else
        {
            switch(type){
                case DialogInfo.DIALOGTYPE_STREAMPLAY:
                    streamPlay(data);
                    break;
                case DialogInfo.DIALOGTYPE_DOWNLOAD:
                    downloadContent(data);
                    break;
                default:
                    sApp.setPlayerDiaLog("9");
                    break;
            }
        }

    }

    /**
     * Sets type "S" and loads content info. When a server message is pending it only sets code
     * "2". Otherwise it resolves the play path, through DRM when enabled, and starts the player
     * thread for "V" or "X". A DRM error sets code "8", and types "F" and "A" start nothing.
     */
    private void streamPlay(String data)
    {
            sApp.setType("S");
            String encoding = getXMLEncoding();
            if(encoding == null || encoding.length() == 0){
                encoding = "utf-8";
            }
            boolean isplay = ConnentInfo_XML.setContentInfo(this, data, encoding);

            if(isplay){
                if(sApp.isMsgplay()){
                    sApp.setPlayerDiaLog("2");
                }
                else{
                    String contentPath = "";
                    if(isUseDRM() && spinnerDrm != null){
                        SpinnerLog.d("UserId: "+sApp.getUserId_2()+" Contentid: "+sApp.getContentid()
                                +" ContentPath_XML: "+sApp.getContentPath_XML());
                        contentPath = spinnerDrm.getDrmPath(sApp.getUserId_2(), sApp.getContentid(), sApp.getContentPath_XML());
                    }else{
                        contentPath = sApp.getContentPath_XML();
                    }

                    if(isUseDRM() && spinnerDrm != null && spinnerDrm.getLastError() != SpinnerDRM.AUTH_SUCCESS){
                        sApp.setPlayerDiaLog("8");
                    }
                    else if ("V".equals(sApp.getContentType())) {
                        new mp4Thread(contentPath).start();
                    }
                    else if ("X".equals(sApp.getContentType())) {
                        new xinicsThread(contentPath).start();
                    }
                    else if ("F".equals(sApp.getContentType())) {
                    }
                    else if ("A".equals(sApp.getContentType())) {
                    }

                }
            }

    }


    /**
     * Sets type "DP" and plays an already downloaded item. The stored record must carry the same
     * content id, and the file must exist: "V" items need PATH.spd to exist, while other kinds
     * need PATH to be a directory. When a server message is pending, this method does nothing and
     * sets no dialog code.
     */
    private void downPlay(String data)
    {
        sApp.setType("DP");
        String encoding = getXMLEncoding();
        if(encoding == null || encoding.length() == 0){
            encoding = "utf-8";
        }
        boolean isplay= ConnentInfo_XML.setContentInfo(this, data, encoding);

        if(isplay){
            if(sApp.isMsgplay()){
            }
            else{
                DownContent content = mDownloader.db.getContents(sApp.getUserId_2(), sApp.getContentid());

                if(!sApp.getContentid().equals(content.get_contentid())){
                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_TOAST, "고객님이 다운로드 받은 파일이 아닙니다."));
                }
                else{
                    Boolean FileCheck = true;

                    if("V".equals(content.get_gubun())){
                        File files = new File(content.get_contentpath() + ".spd");
                        FileCheck = files.exists();
                    }else{

                        File files = new File(content.get_contentpath());
                        FileCheck = files.isDirectory();
                    }

                    if(!FileCheck){
                        mHandler.sendMessage(mHandler.obtainMessage(SHOW_TOAST, "파일이 없습니다."));
                    }else{
                        String playPath = "";

                        if(isUseDRM() && spinnerDrm != null){
                            playPath = spinnerDrm.getDrmPath(sApp.getUserId_2(), sApp.getContentid(), content.get_contentpath());
                        }
                        else{
                            playPath = content.get_contentpath();
                        }

                        if ("X".equals(content.get_gubun())) {
                            new xinicsThread(playPath).start();
                        }
                        else if ("V".equals(content.get_gubun())) {
                            new mp4Thread(playPath).start();
                        }
                        else if ("F".equals(content.get_gubun())) {
                        }
                        else if ("A".equals(content.get_gubun())) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Called when the user confirms a server message. It repeats the step that was held back,
     * chosen by the type that streamPlay ("S"), downloadContent ("D") or downPlay ("DP") recorded.
     * It runs on the UI thread, so it shows toasts and dialogs directly and skips the msgplay
     * check.
     */
    private void Server_Msg_NextPlay()
    {

        if("S".equals(sApp.getType())){
            String contentPath = "";
            if(isUseDRM() && spinnerDrm != null){
                contentPath = spinnerDrm.getDrmPath(sApp.getUserId_2(), sApp.getContentid(), sApp.getContentPath_XML());
            }else{
                contentPath = sApp.getContentPath_XML();
            }


            if(isUseDRM() && spinnerDrm != null && spinnerDrm.getLastError() != SpinnerDRM.AUTH_SUCCESS){
                showDialog(DIALOG_DRMERROR);
            }
            else if ("V".equals(sApp.getContentType())) {
                new mp4Thread(contentPath).start();
            }
            else if ("X".equals(sApp.getContentType())) {
                new xinicsThread(contentPath).start();
            }
            else if ("F".equals(sApp.getContentType())) {
            }
            else if ("A".equals(sApp.getContentType())) {
            }
        }
        else if("D".equals(sApp.getType())){

            contentid = sApp.getContentid();

            String contentType = sApp.getContentType();
            String contentPath = sApp.getContentPath_XML();
            String contentName = sApp.getContentName();
            String subDir = sApp.getData1();
            String data2 = sApp.getData2();
            String data3 = sApp.getData3();

            String title = makeSubject(contentName, subDir, data2, data3);

            if(contentPath.charAt(contentPath.length() - 1) == '/')
            {
                contentPath += "files";
            }
            if (contentType.length() == 1) {
                mDownloader.startDownload(sApp.getUserId_2(), contentType, sApp.getContentid(), contentPath, title, sApp.getSaveUrl());
            }
            else
            {
                Toast.makeText(this, "콘텐츠 유형을 알수없어 다운로드 할 수 없습니다.", Toast.LENGTH_LONG).show();
            }

        }
        else if("DP".equals(sApp.getType()))
        {
            DownContent content = mDownloader.db.getContents(sApp.getUserId_2(), sApp.getContentid());

            if(!sApp.getContentid().equals(content.get_contentid())){
                Toast.makeText(getApplicationContext(), "고객님이 다운로드 받은 파일이 아닙니다.", Toast.LENGTH_SHORT).show();
            }
            else{
                Boolean FileCheck = true;

                if("V".equals(content.get_gubun())){
                    File files = new File(content.get_contentpath() + ".spd");
                    FileCheck = files.exists();
                }else{

                    File files = new File(content.get_contentpath());
                    FileCheck = files.isDirectory();
                }

                if(!FileCheck){
                    Toast.makeText(getApplicationContext(), "파일이 없습니다.", Toast.LENGTH_SHORT).show();
                }else{

                    String playPath = "";

                    if(isUseDRM() && spinnerDrm != null){
                        playPath = spinnerDrm.getDrmPath(sApp.getUserId_2(), sApp.getContentid(), content.get_contentpath());
                    }else{
                        playPath = content.get_contentpath();
                    }

                    if ("X".equals(content.get_gubun())) {
                        new xinicsThread(playPath).start();
                    }
                    else if ("V".equals(content.get_gubun())) {
                        new mp4Thread(playPath).start();
                    }
                    else if ("F".equals(content.get_gubun())) {
                    }
                    else if ("A".equals(content.get_gubun())) {
                    }
                }
            }
        }
    }

    /**
     * Lets a subclass play a URL whose type it already knows, without a content-info lookup.
     * Unlike the stream path, type "F" is handled here by flashThread.
     */
    protected void notContentInfoPlay(String url, String type, String userid, String contentid){
        String contentPath = "";

        if(isUseDRM() && spinnerDrm != null){
            contentPath = spinnerDrm.getDrmPath(userid, contentid, url);
        }
        else{
            contentPath = url;
        }

        if ("V".equals(type)) {
            new mp4Thread(contentPath).start();
        }
        else if ("X".equals(type)) {
            new xinicsThread(contentPath).start();
        }
        else if ("F".equals(type)) {
            new flashThread(contentPath).start();
        }
    }

    /**
     * Download entry for callers that supply all the metadata themselves. The id is kept in
     * contentid so doUnLock can report this item's status afterwards. Path and type rules match
     * downloadContent.
     */
    protected void notContentInfoDown(String url, String type, String userid, String contentid, String name, String data1, String data2, String data3, String saveUrl){
        this.contentid = contentid;

        String contentPath = url;

        String title = makeSubject(name, data1, data2, data3);

        if(contentPath.charAt(contentPath.length() - 1) == '/')
        {
            contentPath += "files";
        }
        if (type.length() == 1) {
            mDownloader.startDownload(userid, type, this.contentid, contentPath, title, saveUrl);
        } else {
            Toast.makeText(this, "콘텐츠 유형을 알수없어 다운로드 할 수 없습니다.", Toast.LENGTH_LONG).show();
        }

    }

    @SuppressLint("UseValueOf")
    protected void notContentInfoDownPlay(String type, String userid, String contentid){
        // The stored record is looked up under the signed-in user held in sApp. The file check
        // uses the record's kind, while the player is chosen from the type argument.
        DownContent content = mDownloader.db.getContents(sApp.getUserId_2(), contentid);

        if(!contentid.equals(content.get_contentid())){
            Toast.makeText(getApplicationContext(), "고객님이 다운로드 받은 파일이 아닙니다.", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Boolean FileCheck = true;

            if("V".equals(content.get_gubun())){
                File files = new File(content.get_contentpath() + ".spd");
                FileCheck = files.exists();
            }else{

                File files = new File(content.get_contentpath());
                FileCheck = files.isDirectory();
            }

            if(!FileCheck){
                Toast.makeText(getApplicationContext(), "파일이 없습니다.", Toast.LENGTH_SHORT).show();
            }
            else{
                String playPath = "";
                if(isUseDRM() && spinnerDrm != null){
                    playPath = spinnerDrm.getDrmPath(sApp.getUserId_2(), contentid, content.get_contentpath());
                }else{
                    playPath = content.get_contentpath();
                }

                if ("V".equals(type)) {
                    new mp4Thread(playPath).start();
                }
                else if ("X".equals(type)) {
                    new xinicsThread(playPath).start();
                }
                else if ("F".equals(type)) {
                    new flashThread(playPath).start();
                }
            }
        }
    }

    /**
     * The id is the text before the first '&', so "C12&x=1" deletes C12. On success the page is
     * told the item's new status "D".
     */
    private void downDelete(String data)
    {
        String urlParam[];

        urlParam = data.split("&");

        if(mDownloader.deleteContent(sApp.getUserId_2(), urlParam[0]))
        {
            mWeb.execJavaScript("setcontplayer('"+toJsString(urlParam[0])+"','D')");
            Toast.makeText(getApplicationContext(), "콘텐츠가 삭제되었습니다.", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(getApplicationContext(), "콘텐츠 삭제중 오류가 발생하였습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04X", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * This is an overload for String, so String arguments pick it over
     * Activity.setTitle(CharSequence) and the window title stays unchanged. The text is shown only
     * when HANDLER_SET_TITLE is handled.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isKeyLock() {
        return isKeyLock;
    }

    public void setKeyLock(boolean isKeyLock) {
        this.isKeyLock = isKeyLock;
    }

    /**
     * While locked, onBackPressed ignores the back key.
     */
    @Override
    public void doLock() {
        isKeyLock = true;
    }

    /**
     * Releases the back-key lock and reports the status of the item in contentid to the page ("P"
     * for normal, "R" otherwise). contentid is then cleared, so a later call reports nothing until
     * another download records an id.
     */
    @Override
    public void doUnLock() {
        isKeyLock = false;

        String Cont_status = "";
        ArrayList<DownContent> contents = mDownloader.db.getAllContents(sApp.getUserId_2());

        for(int i=0; contents.size() > i; i++)
        {
            if(contentid.equals(contents.get(i).get_contentid())){

                if(contents.get(i).get_status()==DownContent.STATUS_NORMAL){
                    Cont_status="P";
                }
                else{
                    Cont_status="R";
                }

                mWeb.execJavaScript("setcontplayer('"+toJsString(contents.get(i).get_contentid())+"','"+Cont_status+"')");

                contentid="";
            }
        }
    }

    /**
     * Saves only the settings whose checkbox exists on the config screen.
     */
    public void saveConfig(){
        if(ck_SaveId != null){
            savConfUser(ck_SaveId.isChecked());
        }

        if(ck_UseMobile != null){
            saveConfMobile(ck_UseMobile.isChecked());
        }
    }

    /**
     * When check is true, it writes the encrypted user ID to userInfo.txt; when false, it deletes
     * the file. Both save-ID checkboxes are then set to the same state. The ID field receives the
     * ID just written, or an empty string when saving is off or the file could not be opened.
     */
    public void savConfUser(boolean check){
        String userId = "";
        if(check){
            try {
                FileOutputStream fos = openFileOutput(fUserInfo, MODE_PRIVATE);


                userId = sApp.getUserId_2();

                StringBuffer userinfo = new StringBuffer();
                userinfo.append(userId);
                fos.write(Crypto.encrypt(userinfo.toString()).getBytes());

                fos.close();

                sApp.setSaveId(true);
            } catch (Exception e) {
                SpinnerLog.e("사용자 정보 저장 오류");

                e.printStackTrace();
            }
        }
        else{
            sApp.setSaveId(false);

            deleteFile(fUserInfo);
        }

        // the login and config screens are optional layouts
        if(ckSaveId != null){
            ckSaveId.setChecked(check);
        }
        if(ck_SaveId != null){
            ck_SaveId.setChecked(check);
        }
        if(etUserId != null){
            etUserId.setText(userId);
        }
    }

    /**
     * The file's contents are an encrypted fixed marker, but initControl checks only whether the
     * file exists.
     */
    public void saveConfMobile(boolean check){
        if(check){
            try {
                FileOutputStream fos = openFileOutput(fUseMobile, MODE_PRIVATE);

                fos.write(Crypto.encrypt("usemobile").getBytes());

                fos.close();

                sApp.setUseMobile(true);
            } catch (Exception e) {
                SpinnerLog.e("3G 정보 저장 에러");

                e.printStackTrace();
            }
        }
        else{
            deleteFile(fUseMobile);

            sApp.setUseMobile(false);
        }
    }

    /**
     * Holds the pending play or download for DIALOG_SHOW4ANPLAY. clear() sets the type to -1,
     * which that dialog's switch treats as no action.
     */
    private final class DialogInfo{
        public static final int DIALOGTYPE_STREAMPLAY = 1;
        public static final int DIALOGTYPE_DOWNLOAD = 2;

        private int dialogType;
        private String targetUrl;
        private String dialogMsg;

        public void clear(){
            dialogType = -1;
            targetUrl = "";
            dialogMsg = "";
        }


        public int getDialogType() {
            return dialogType;
        }
        public void setDialogType(int dialogType) {
            this.dialogType = dialogType;
        }
        public String getTargetUrl() {
            return targetUrl;
        }
        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }
        public String getDialogMsg() {
            return dialogMsg;
        }
        public void setDialogMsg(String dialogMsg) {
            this.dialogMsg = dialogMsg;
        }
    }

    /**
     * Starts playback from a new thread. When the subclass enables its alternative player and the
     * user has not chosen the default player, the subclass hook gets the URL; otherwise SpinnerFV
     * is started with the URL as the "url" extra.
     */
    final class mp4Thread extends Thread {
        String url;
        public mp4Thread(String url) {
            this.url = url;
        }
        @Override
        public void run() {
            play();
        }

        private boolean play() {
            if (isSpinnerF2V() && !sApp.getDef_Player()) {
                VLC_Start(url);
            }
            else {
                Intent spinnerIntent = new Intent(MainActivity.this, SpinnerFV.class);
                spinnerIntent.putExtra("url", url);
                startActivity(spinnerIntent);
            }

            return true;
        }
    }

    /**
     * Runs the subclass's SpinnerFF_Start hook with the URL on a new thread.
     */
    final class flashThread extends Thread {
        String url;

        public flashThread(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            play();
        }

        private boolean play() {
            SpinnerFF_Start(url);


            return true;
        }
    }

    /**
     * Runs the subclass's SpinnerFX_Start hook with the URL on a new thread.
     */
    final class xinicsThread extends Thread {
        String url;

        public xinicsThread(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            play();
        }

        private boolean play() {
            SpinnerFX_Start(url);

            return true;
        }
    }
    /**
     * One quick-menu tab: the button's view id, its two background drawables, the action code it
     * triggers in onTouch and the URL or number that action uses.
     */
    protected class QuickMenu {
        int btnId;
        int enabledRes;
        int disabledRes;
        int target;
        String url;

        Button btn;

        public QuickMenu() {
        }

        public QuickMenu(int btnId, int enabledRes, int disabledRes, int target, String url) {
            setButton(btnId);
            setResources(enabledRes, disabledRes);
            setTarget(target, url);
        }

        /**
         * Looks the button up in the activity's current layout, so a QuickMenu must be built after
         * setContentView, as getQuickMenu is when startWebView calls it.
         */
        public void setButton(int btnId) {
            this.btnId = btnId;
            btn = (Button)findViewById(this.btnId);
        }

        public void setResources(int enabledRes, int disabledRes) {
            this.enabledRes = enabledRes;
            this.disabledRes = disabledRes;
        }

        public void setTarget(int target, String url) {
            this.target = target;
            this.url = url;
        }

        /**
         * Returns true only when id matches this tab's button, and sets the background to match.
         */
        public boolean setChange(int id) {
            if (btnId == id) {
                return setActive(true);
            } else {
                return setActive(false);
            }
        }

        public boolean setActive(boolean isActive) {
            if (isActive) {
                btn.setBackgroundResource(enabledRes);
            } else {
                btn.setBackgroundResource(disabledRes);
            }
            return isActive;
        }

        public int getTarget() {
            return target;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * The three player hooks are called from mp4Thread, flashThread and xinicsThread, off the UI
     * thread.
     */
    protected abstract void SpinnerFF_Start(String url);

    protected abstract void SpinnerFX_Start(String url);

    protected abstract void VLC_Start(String url);

    /**
     * Called on every startWebView, and the returned array replaces mTabMenu.
     */
    protected abstract QuickMenu[] getQuickMenu();

    /**
     * Maps the RESOURCE_* constants to view ids. A value above 0 is treated as meaning the view
     * exists.
     */
    protected abstract int getResourceId(int id);

    protected abstract String getCopyRightTel();

    /**
     * Returns a page function name for the JS_* constants; callers append "()" to call it.
     */
    public abstract String getJavaScript(int id);

    public abstract boolean customShouldOverrideUrlLoading(WebView v, String url);

    protected abstract String getCurClassName();

    protected abstract boolean isSpinnerF2V();

    protected abstract void startDownloadBox();

    protected abstract void startCustom_Activity();

    protected abstract DownloadResources getDownloadResources();

    /**
     * Builds the download title from the content name and the three data fields kept in sApp.
     */
    protected abstract String makeSubject(String strTitle, String strSubTitle, String strName, String strOther);

    /**
     * Callers fall back to utf-8 when this returns null or an empty string.
     */
    protected abstract String getXMLEncoding();

    protected abstract String getXMLEncodingForUpgrade();

    protected abstract boolean isUseDRM();

    /**
     * A null return switches the feature off: no version check for STRING_VERSIONINFO and no
     * server login for STRING_LOGIN.
     */
    public abstract String getResourceString(int id);

    protected abstract String getAppId();
}

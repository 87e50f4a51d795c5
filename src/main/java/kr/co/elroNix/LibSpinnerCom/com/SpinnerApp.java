/*
 * Application-wide holder of playback session values and a periodic reporter of learning progress.
 * saveTimerOn marks the session start and schedules saveLearning every saveInterval seconds; each
 * run builds a request URL from saveUrl, the elapsed time and the player position and sends it on
 * a new thread, which reads rescd from the XML reply. saveTimerOff sends a last report and resets
 * the session so the next saveTimerOn starts over. It also wraps PrefHelper and the shared HTTP
 * client.
 */
package kr.co.elroNix.LibSpinnerCom.com;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.elroNix.LibSpinnerCom.protocol.SpinnerHttpClient;
import kr.co.elroNix.LibSpinnerCom.protocol.XmlParsingManager;

import org.apache.http.client.HttpClient;

/**
 * SpinnerApp
 */
public class SpinnerApp extends Application implements Keys {
	
	/**
	 * Pattern passed to StringUtil.timeFormat for every time value sent in a report.
	 */
	private static final String TIMEFORMAT = "%02d:%02d:%02d";
	
	private PrefHelper mPrefHelper			= null;
	
	// 어플리케이션 시작 컨텍스트
	private Context mMainContext			= null;
	// 스피너 컨텍스트
	private Context mSpinnerContext			= null;
	
	private SpinnerPlayer spinnerPlayer = null;
	
	public void setSpinnerPlayer(SpinnerPlayer spinnerPlayer) {
		this.spinnerPlayer = spinnerPlayer;
	}
	
	/**
	 * Held in seconds, from the player's millisecond position divided by 1000; the report sends
	 * ePosition minus sPosition as positiontime.
	 */
	int ePosition;	//멈춘시점의 재생시간
	private int sPosition;	//시작시점의 재생시간
	String startTime;
	String endPosition;
	
	/*저장주기 초 계산을 위한 변수*/
	int sTime = -1;
	/**
	 * sTime and lTime at -1 mean no session has started; lTime is the time of the last report, and
	 * learningTime is the gap since then.
	 */
	int lTime = -1;
	int learningTime;
	
	/**
	 * initLearning runs even if a timer already exists, so a repeat call only swaps the player.
	 * With a zero delay the first run is immediate, but saveLearning skips it because fewer than 3
	 * seconds have passed; with saveInterval 30 the period is 30000 ms.
	 */
	public void saveTimerOn(SpinnerPlayer spinnerPlayer){
		this.spinnerPlayer = spinnerPlayer;
		initLearning();
		
		if (mLearningSaveTimerTask != null) return;
		if (saveInterval <= 0)return;
		mLearningSaveTimerTask = new TimerTask() {
			public void run() { saveLearning(); }
		};
		mLearningSaveTimer = new Timer();
		mLearningSaveTimer.schedule(mLearningSaveTimerTask, 0, saveInterval*1000);
	}
	
	private void initLearning() {
		SpinnerLog.d("initLearning isSave : "+ isSave);
		// Leaving sTime and lTime at -1 here makes saveLearning skip every report.
		if(isSave == false) {
			return;
		}
		
		// 이미 초기화된 경우 다시 하지 않는다.
		if((sTime >= 0 && lTime >= 0)) {
			SpinnerLog.d("initLearning already initialized");
			return;
		}
		
		// lTime starts equal to sTime, so the first report measures from the session start.
		sTime = DateUtil.todaySeconds();
		lTime = sTime;
		startTime = StringUtil.timeFormat(sTime, TIMEFORMAT);
	}
	
	/**
	 * synchronized so the timer thread and saveTimerOff never update lTime at the same time.
	 */
	private synchronized void saveLearning(){
		if(isSave == false || saveUrl.length() == 0) {
			SpinnerLog.d("saveLearning not save mode or saveUrl is null");
			return;
		}
		
		//시작시간 초기화가 되어있지 않음 ->비정상
		if(lTime <0 ) {
			return;
		}
		
		StringBuilder sbLearningInfo = new StringBuilder();
		int cTime = DateUtil.todaySeconds(); 
		
		// Example: lTime 36000 and cTime 36030 give learningTime 30.
		learningTime = cTime - lTime;
		
		// lTime is not moved on this path, so the short gap is carried into the next report.
		if(learningTime < 3 ) {
			return;
		}
		
		ePosition = spinnerPlayer.getCurrentPosition()/1000;
		endPosition = StringUtil.timeFormat(ePosition, TIMEFORMAT);

		sbLearningInfo.append(saveUrl);
		// Parameters are added with "&" directly, so saveUrl must already hold a query string.
		sbLearningInfo.append("&starttime=" + startTime);
		sbLearningInfo.append("&endtime=" + StringUtil.timeFormat(cTime, TIMEFORMAT));
		sbLearningInfo.append("&learningtime=" + learningTime);
		sbLearningInfo.append("&endposition=" + endPosition);
		sbLearningInfo.append("&positiontime=" + (ePosition - sPosition));
		sbLearningInfo.append("&iscomplete=0");
		sbLearningInfo.append("&type=" + type);
		
		// lTime moves forward before the request is sent, so time in a failed send is not sent
		// again in the next report.
		lTime = cTime;

		// The request runs on its own thread, and its result is discarded.
		new saveLearningThread(sbLearningInfo.toString()).start();
		
	}
	final class saveLearningThread extends Thread {
		String				url						= null;
		
		public saveLearningThread(String url) {
			this.url = url;
		}
		
		@Override
		public void run() {
			 save();
		}
		
		/**
		 * True only when rescd is present and parses to 0; any exception, including a non-numeric
		 * rescd, gives false.
		 */
		private boolean save() {
			SpinnerLog.d("saveLearningDebug url:"+url);
			
			boolean result =false;
			
			InputStream is = null;
			// 로딩
			try {
				is = new URL(url).openStream();
				
				// parsing
				Hashtable<String, String> ht = XmlParsingManager.getResult2(is, getEncoding());
				
				if(ht.containsKey(KEY_RES_RCD)) {
					if(Integer.parseInt(ht.get(KEY_RES_RCD)) == 0) {
						result = true;
					} else {
						result= false;
					}
				} else {
					result= false;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			} finally {
				try { if (is != null) is.close(); } catch (Exception e) { e.printStackTrace(); }
			}
			
			return result;
		}
	}
	
	TimerTask  mLearningSaveTimerTask= null;
	Timer      mLearningSaveTimer= null;

	public synchronized void saveTimerOff(){
		SpinnerLog.d("saveTimerOff");
		// The last report is sent while lTime still holds the session's time, before the reset
		// below.
		saveLearning();
		// The next saveTimerOn starts a new session, so the paused time is not counted.
		lTime = -1;
		sTime = -1;
		// Nulling both fields lets saveTimerOn's null check create a fresh timer next time.
		if(mLearningSaveTimer != null) {
			SpinnerLog.d("saveTimerOff before call saveLearning()");
			mLearningSaveTimer.cancel();
			mLearningSaveTimerTask = null;
			mLearningSaveTimer= null;
		}
	}
	
	
	/**
	 * Report period in seconds; 0 or below means saveTimerOn schedules nothing.
	 */
	private int saveInterval = 0;
	private String contentName = "test";
	private boolean isMsgplay = false;
	
	/**
	 * Sent as the type parameter of every report.
	 */
	private String type = "S";
	
	private boolean isUseMobile = false;
	private boolean isSaveId = false;
	
	private String contentType = "";
	private String data1;
	private String data2;
	private String data3;
	
	private String encoding;
	private String video_type = "V";
	private Boolean Def_Player = false;
	String PlayerDiaLog= "9";
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// 앱 정보 생성
		AppInfo.initApplicationInfo(this);
		
		// Preference Helper
		mPrefHelper	= new PrefHelper(this);
	}
	
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// The shared client is shut down on low memory as well as on terminate.
		shutdownHttpClient();
	}
	
	@Override
	public void onTerminate() {
		shutdownHttpClient();
		super.onTerminate();
	}
	
	/**
	 * shutdown HttpClient
	 */
	private void shutdownHttpClient() {
		SpinnerHttpClient.shutdown();
	}
	
	public HttpClient getHttpClient() {
		return SpinnerHttpClient.getInstance();
	}
	
	/**
	 * putPref
	 * @param key
	 * @param value
	 */
	public void putPref(String key, String value) {
		// Each putPref commits right away, so any change staged by clearPref is also written at
		// the next putPref.
		mPrefHelper.setValue(key, value);
		savePref();
	}
	
	/**
	 * getPref
	 * @param key
	 * @return
	 */
	public String getPref(String key) {
		// A key that was never stored reads as "".
		return mPrefHelper.getValue(key, "");
	}
	
	/**
	 * savePref
	 */
	private void savePref() {
		mPrefHelper.save();
	}
	
	/**
	 * clearPref
	 */
	public void clearPref() {
		mPrefHelper.clear();
	}
	
	public Context getmMainContext() {
		return mMainContext;
	}
	
	public void setmMainContext(Context mMainContext) {
		this.mMainContext = mMainContext;
	}
	
	public Context getmSpinnerContext() {
		return mSpinnerContext;
	}
	
	public void setmSpinnerContext(Context mSpinnerContext) {
		this.mSpinnerContext = mSpinnerContext;
	}
	
	public PrefHelper getmPrefHelper() {
		return mPrefHelper;
	}
	
	public void setmPrefHelper(PrefHelper mPrefHelper) {
		this.mPrefHelper = mPrefHelper;
	}
	
	private String userId = "";
	private String contentid = "";
	private String contentPath_XML = "";
	private String contentPath = "";
	private String startPosition = "00:00:00";
	/**
	 * isSave and a non-empty saveUrl are both needed before any report is built.
	 */
	private boolean isSave = false;
	private String saveUrl = "";
	
	public String getUserId_2() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public String getContentPath_XML() {
		return contentPath_XML;
	}

	public void setContentPath_XML(String contentPath_XML) {
		this.contentPath_XML = contentPath_XML;
	}

	public String getContentPath() {
		return contentPath;
	}

	public void setContentPath(String contentPath) {
		this.contentPath = contentPath;
	}

	public String getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(String startPosition) {
		this.startPosition = startPosition;
	}
	
	public int getsPosition() {
		return sPosition;
	}

	public void setsPosition(int sPosition) {
		this.sPosition = sPosition;
	}

	public boolean isSave() {
		return isSave;
	}

	public void setSave(boolean isSave) {
		this.isSave = isSave;
	}

	public String getSaveUrl() {
		return saveUrl;
	}

	public void setSaveUrl(String saveUrl) {
		this.saveUrl = saveUrl;
	}

	public int getSaveInterval() {
		return saveInterval;
	}

	public void setSaveInterval(int saveInterval) {
		this.saveInterval = saveInterval;
	}
	
	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}
	
	private String dialogMsg;

	public String getDialogMsg() {
		return dialogMsg;
	}

	public void setDialogMsg(String dialogMsg) {
		this.dialogMsg = dialogMsg;
	}

	public boolean isMsgplay() {
		return isMsgplay;
	}

	public void setMsgplay(boolean isMsgplay) {
		this.isMsgplay = isMsgplay;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isUseMobile() {
		return isUseMobile;
	}

	public void setUseMobile(boolean isUseMobile) {
		this.isUseMobile = isUseMobile;
	}

	public boolean isSaveId() {
		return isSaveId;
	}

	public void setSaveId(boolean isSaveId) {
		this.isSaveId = isSaveId;
	}
	
	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	public String getData1() {
		return data1;
	}

	public void setData1(String data1) {
		this.data1 = data1;
	}

	public String getData2() {
		return data2;
	}

	public void setData2(String data2) {
		this.data2 = data2;
	}

	public String getData3() {
		return data3;
	}

	public void setData3(String data3) {
		this.data3 = data3;
	}
	
	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	public String getVideo_type() {
		return video_type;
	}

	public void setVideo_type(String video_type) {
		this.video_type = video_type;
	}

	public Boolean getDef_Player() {
		return Def_Player;
	}

	public void setDef_Player(Boolean def_Player) {
		Def_Player = def_Player;
	}
	
	public String getPlayerDiaLog() {
		return PlayerDiaLog;
	}

	public void setPlayerDiaLog(String playerDiaLog) {
		PlayerDiaLog = playerDiaLog;
	}

}

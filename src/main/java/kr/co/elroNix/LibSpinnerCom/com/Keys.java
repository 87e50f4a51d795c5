package kr.co.elroNix.LibSpinnerCom.com;

/**
 * 상수 선언 인터페이스
 */
public interface Keys {
	/**
	 * Interface fields are implicitly public static final, so classes that implement Keys, such as
	 * SpinnerActivity and SpinnerApp, use these names unqualified.
	 */
	String KEY_UTF_8							= "utf-8";
	String KEY_EUC_KR							= "euc-kr";
	
	/**
	 * A one-character string holding the control character with code point 2, which is unlikely to
	 * appear in ordinary text.
	 */
	String KEY_DELIMETER						= String.valueOf(Character.toChars(2));
	/**
	 * Query-string separators. saveLearning in SpinnerApp writes "&" as a literal instead of using
	 * this constant.
	 */
	String KEY_SECTION							= "&";
	String KEY_QUESTION							= "?";
	
	// 응답값 파싱 키
	String KEY_APPURL = "appurl";
	String KEY_ESSENTIALMSG = "essentialmsg";
	String KEY_OPTIONALMSG	= "optionalmsg";
	String KEY_ESSENTIALVER = "essentialver";
	String KEY_RECENTVER	= "recentver";
	String KEY_RMSG			= "rmsg";
	/**
	 * The "rcd" key is distinct from KEY_RES_RCD ("rescd"). The learning-save reply is checked
	 * only for "rescd".
	 */
	String KEY_RCD			= "rcd";
	String KEY_RESULT		= "result";
	String KEY_RES_CONTENTID = "contentid";
	String KEY_RES_CONTENTURL = "contenturl";
	String KEY_RES_CDNURL = "cdn_conts_url";
	String KEY_RES_PAGE = "page";
	String KEY_RES_Userid_KEY = "userid";
	String KEY_RES_SAVEURL = "saveurl";
	String KEY_RES_ISSAVE = "issave";
	String KEY_RES_SAVEINTERVAL = "saveinterval";
	String KEY_RES_CONTENTNAME = "contentname";
	/**
	 * Holds the same text as PARAM_TYPE, so both address one entry in any map that mixes response
	 * and request keys.
	 */
	String KEY_RES_CONTENTTYPE = "type";
	String KEY_RES_UID = "uid";
	String KEY_RES_MSG = "resmsg";
	String KEY_RES_DATA1 = "data1";
	String KEY_RES_DATA2 = "data2";
	String KEY_RES_DATA3 = "data3";
	/**
	 * saveLearningThread treats a "rescd" value that parses to 0 as success. Any other number, a
	 * missing key, or non-numeric text counts as failure.
	 */
	String KEY_RES_RCD			= "rescd";
	String KEY_RES_ACTURL		= "acturl";
	String KEY_RES_POSITION	= "position";
	String KEY_RES_VIDEOTYPE = "video_type";
	
	
	// flag
	int CK_LOGIN			= 1104;
	/**
	 * Flag ids. Within each group below, the values must stay distinct, because they are compared
	 * in switch statements.
	 */
	int CK_PlAYER           = 1105;

	// js string
	int JS_BACK								= 1101;	// back
	int JS_LOGIN							= 1102;	// login
	int JS_LOGOUT							= 1103;	// logout

	int RESOURCE_LOGIN_LAYOUT				= 1017;	// login layout
	int RESOURCE_LOGIN_USERID				= 1015;	// userid
	int RESOURCE_LOGIN_PASSWORD				= 1016;	// password
	int RESOURCE_LOGIN_DOLOGIN				= 1014;	// do login
	int RESOURCE_LOGIN_SAVEID				= 1020;	// save id

	int RESOURCE_CONFIG_LAYOUT				= 1018;	// config layout
	int RESOURCE_CONFIG_USEMOBILE			= 1022;	// use mobile
	int RESOURCE_CONFIG_SAVEID				= 1021;	// save id
	int RESOURCE_CONFIG_TITLE				= 1023;	// title text
	int RESOURCE_CONFIG_BACK				= 1024; // back button
	int RESOURCE_CONFIG_LOGOUT				= 1025; // logout button

	int STRING_INITURL						= 1201;	// init url
	int STRING_VERSIONINFO					= 1202;	// version info
	int STRING_LOGIN						= 1203;	// login
	int STRING_LOGINPARAM					= 1204;	// login param
	int STRING_TAP1URL						= 1205;	// tab1 url
	int STRING_TAP2URL						= 1206;	// tab2 url
	int STRING_LOGOUTURL					= 1207;	// logout
	int STRING_TEL							= 1208;	// tel

	int RESOURCE_MAIN_LOGOLAYOUT			= 1013;  // logo layout
	int RESOURCE_MAIN_MENULAYOUT			= 1012;  // menu layout
	int RESOURCE_MAIN_DOWNLAYOUT			= 1011;  // down layout
	int RESOURCE_MAIN_WEBVIEW				= 1009;  // webview
	int RESOURCE_MAIN_CONTENTVIEW			= 1001;  // contentview
	int RESOURCE_MAIN_INTROIMAGE			= 1002;  // intro image
	int RESOURCE_MAIN_TITLETEXT				= 1003;  // title text
	int RESOURCE_MAIN_LOGIN					= 1004;  // login
	int RESOURCE_MAIN_LOGOUT				= 1005;  // logout
	int RESOURCE_MAIN_BACK					= 1006;  // back
	int RESOURCE_MAIN_LOADING				= 1007;  // loading
	int RESOURCE_MAIN_WEBVIEWLAYOUT			= 1010;  // webviewlayout
	int RESOURCE_MAIN_COPYRIGHT				= 1008;  // copyright text

	int TEXT_TITLE							= 1601;	// text title
	int BUTTON_BACK							= 1600;	// button back
	int BUTTON_LOGIN						= 1602;	// button login
	int BUTTON_LOGOUT						= 1603;	// button logout

	/**
	 * The error ids are numbered downward from the top of the 1300–1399 block, away from the
	 * upward-running network ids.
	 */
	int DIALOG_CONTENT_ERROR2				= 1398;	// content error
	int DIALOG_CONTENT_ERROR1				= 1399;	// content error

	int DIALOG_ERROR						= 1999;	// default error
	/**
	 * Both this value and DIALOG_NET_PROGRESS are used in SpinnerActivity as Handler message codes
	 * and as dialog ids. Any other message sent to that handler must use a different value.
	 */
	int DIALOG_NET_DISCONNECT				= 1301;	// network disconnecte
	int DIALOG_NET_PROGRESS					= 1302;	// network progress
	int DIALOG_WEB_PROGRESS					= 1303;	// web progress
	/**
	 * This doubles as an activity result code. SpinnerActivity passes it to its own caller and
	 * finishes.
	 */
	int LOGOUT								= 1304;	// logout
	int DIALOG_UPGRADE_OPTIONAL				= 1305;	// upgrade optional
	int DIALOG_UPGRADE_ESSENTIAL			= 1306;	// upgrade essential
	int DIALOG_URL_CHECK					= 1307; // url check
	
	int DIALOG_LOADING						= 1900;	// loading
	int DIALOG_SHOW4SNPLAY					= 1901;	// 동영상/문서팝업
	int DIALOG_SHOWNEXIT					= 1902;	// 동영상/문서팝업
	int DIALOG_DRMERROR						= 1903;	// DRM
	int DIALOG_SELPOSITION					= 1904;	// 학습 이어하기 확인
	int DIALOG_SHOW4ANPLAY  				= 1905; // 동영상 팝업
	int DIALOG_NEXT_POS  				    = 1906; // 다음 버튼 팝업
	int DIALOG_NETWORK_ERR  				    = 1907; // network error
	
	int PREV_PAGE							= 1801;	// prev page
	int NEXT_PAGE							= 1802;	// next page

	int ACT_HOME							= 1402;	// 처음으로
	int ACT_HELP							= 1403;	// 도움말
	int ACT_DOWNLOAD						= 1404;	// 다운로드
	int ACT_LOGOUT							= 1405;	// 로그아웃
	int ACT_END_PROCESS						= 1406;	// 프로세스 종료
	int ACT_PLAYER							= 1407;	// Player
	int ACT_REFRESH							= 1408;	// 새로고침
	int ACT_DELETE							= 1409; // 다운로드 삭제

	int MENU_STATUS_PLAY					= 2301;	// MENU_STATUS
	int MENU_STATUS_PAUSE					= 2302;	// MENU_STATUS
	int MENU_STATUS_STOP					= 2303;	// MENU_STATUS

	int LOGIN_SUCCESS						= 2401;	// login result
	int LOGIN_CANCEL						= 2402;
	
	int VIEW_CERTLIST						= 2600;	// cert list
	int VIEW_CERTDETAIL						= 2601;	// cert detail
	int VIEW_CERTEDIT						= 2602;	// cert edit
	int VIEW_AUTHCERT						= 2603;	// cert auth
	int VIEW_CREATEOTP						= 2604;	// create otp
	int VIEW_WAITIMPORT						= 2605;	// wait import
	
	int VIEW_SIZE							= 2606;	// view size
	
	int SCHEME_FLASH						= 1701;	// flash
	int SCHEME_MP4							= 1702;	// MP4
	int SCHEME_WEB							= 1703;	// web
	int SCHEME_APP							= 1704;	// app
	int SCHEME_MP3							= 1705;
	int SCHEME_DOWNLOAD						= 1706;
	int SCHEME_AUTH							= 1707;
	int SCHEME_XINICS						= 1708;
	int SCHEME_PLAYERCMD					= 1709;
	int SCHEME_DOWNPLAY						= 1710;
	int SCHEME_DOWNDEL						= 1711;
	int SCHEME_STREAMPLAY					= 1712;
	
	int HANDLER_HIDE_INTRO					= 1501;
	int HANDLER_SET_TITLE					= 1502;
	int HANDLER_SET_BACKBTN					= 1503;
	int HANDLER_SET_LOGINBTN				= 1504;
	int HANDLER_CALL_JAVASCRIPT				= 1505;
	int HANDLER_DUPLICATE_LOGIN				= 1506;
	int HANDLER_SHOW_LOGIN					= 1507; // 로그인화면 표시
	int HANDLER_SHOW_WEBVIEW				= 1508; // 웹뷰화면 표시
	int HANDLER_SHOW_CONFIG					= 1509; // 환경설정화면 표시
	int HANDLER_WEBVIEW_START				= 1510; // 웹뷰 시작
	int HANDLER_WEBVIEW_LOGOUT				= 1511; // 웹뷰 로그아웃
	
	int HANDLER_INIT_PAGE					= 2101;	// init page
	int HANDLER_START_PAGE					= 2102;	// start page
	int HANDLER_CHANGE_CURTIME				= 2103;	// change current time
	int HANDLER_VIDEO_READY					= 2104;
	int HANDLER_PAUSE_PAGE					= 2105;
	int HANDLER_RESUME_PAGE					= 2106;
	int HANDLER_PLAYBACK_PAGE				= 2107;
	int HANDLER_COMPLETE_PAGE				= 2108;	// final page 
	int HANDLER_MOVE_PREVPAGE				= 2109;	// Prev
	int HANDLER_MOVE_NEXTPAGE				= 2110;
	
	int HANDLER_ON_CTLBAR					= 2111;
	int HANDLER_OFF_CTLBAR					= 2112;
																		
	int HANDLER_XINICS_CHANGE				= 2113;
	int HANDLER_XINICS_ORIGINAL				= 2114;
	int HANDLER_XINICS_SLIDEFULL			= 2115;
	int HANDLER_XINICS_VIDEOFULL			= 2116;
	int HANDLER_XINICS_HANDWRITE			= 2117;
	int HANDLER_SCREEN_REFRESH				= 2118;
	/**
	 * This id sits outside the 2101–2119 sequence, so the next handler code can take 2120 without
	 * a clash.
	 */
	int HANDLER_CONTENT_ERROR				= 2199;
	int HANDLER_HELP						= 2119;
	
	/**
	 * These are small plain numbers, not part of the 1000+ id blocks. Keep them out of switch
	 * statements that test those ids.
	 */
	int VIEWTYPE_FULLVIDEO					= 1;
	int VIEWTYPE_PARTIALVIDEO				= 2;
	int VIEWTYPE_ONLYWEB					= 3;
	int VIEWTYPE_XINICS						= 4;
	
	int AUTH_LOGIN							= 2501;
	int AUTH_MANAGE							= 2502;
	
	String PARAM_TYPE						= "type";
	String PARAM_URL						= "url";

	String PARAM_NET = "net";
	String PARAM_VER = "ver";
	String PARAM_OS = "os";
	String PARAM_SITEID = "siteid";
	String PARAM_DEVICEID = "deviceid";
	String PARAM_INS = "ins";
	String PARAM_DEVICEIP = "deviceip";
	String PARAM_CONTENTPLACE = "contentplace";
	String PARAM_ISSUBPLAYER = "issubplayer";
	String PARAM_SITE_CONTTYPE = "cont_type";

	int CONTENT_PLACE_HTTP = 2701;
	int CONTENT_PLACE_LOCAL = 2702;

	/**
	 * Also small ordinals, starting at 0. They overlap in value with VIEWTYPE_* and with
	 * RESULT_LOAD_HOME only by kind, not by number.
	 */
	int RES_ONLYPLAY = 0;
	int RES_SHOWNPLAY = 1;
	int RES_SHOWNEXIT = 2;
	
	/**
	 * 진행 상태 핸들러 키
	 */
	String HANDLER_PROGRESS_STATE = "PROG_STATE";
	
	/**
	 * 다운로드 핸들러 키
	 */
	String DOWN_KEY_URL = "url";
	String DOWN_KEY_NAME = "name";
	String DOWN_KEY_MODE = "mode";
	String DOWN_KEY_GUBUN = "gubun";
	/**
	 * Holds the same text as KEY_RES_CONTENTID.
	 */
	String DOWN_KEY_CONTENTID = "contentid";
	String DOWN_KEY_IDXN = "idxn";
	
	/**
	 * A request or result code. It must not equal any other code handled in the same
	 * onActivityResult.
	 */
	int RESULT_LOAD_HOME = 16;
	
	/* Push Msg Received action */
	String DISPLAY_MESSAGE_ACTION = "com.google.android.gcm.demo.app.DISPLAY_MESSAGE";
	String EXTRA_MESSAGE = "message";
	String PUSHSERVER_URL = "http://push.example/savepushid";

	String SENDER_ID = "YOUR_SENDER_ID";
	
}

/*
 * Shared constants, implemented by XActivity and statically imported by XAppInfo. They cover
 * activity result codes, pieces of the service URL, keys for the XVariables store and for
 * preferences, and other key names.
 */
package com.ElbeTo.KASPA.common;

public interface XKeys {
	/**
	 * Activity result and request codes. Of these, XActivity reacts only to ACT_LOGOUT, which its
	 * switch compares against the child's result code.
	 */
	public static final int RESULT_LOAD_HOME = 0x100;
	public static final int ACT_NAVI1 = 0x11001;
	public static final int ACT_NAVI2 = 0x11002;
	public static final int ACT_NAVI3 = 0x11003;
	public static final int ACT_NAVI4 = 0x11004;
	/** Login Result **/
	public static final int ACT_LOGOUT = 0x10004;
	public static final int ACT_LOGIN_CHECK_OK = 0x12001;
	public static final int ACT_LOGIN_CHECK_FAIL = 0x12002;
	public static final int ACT_SPLASH_CLOSE = 0x12003;

	/** Xservice Host Address **/
	public static final String KEY_SERVICE_HOST = "http://www.service-host.example/";
	/** Page Host Address **/
	public static final String KEY_PAGE_HOST = "http://www.service-host.example/000B/";
	public static final String KEY_PAGE_DOWNLOAD = "download";
	public static final String KEY_PAGE_SAVELEARNING = "savelearning";
	public static final String KEY_PAGE_GETVIDEO = "getvideo";

	/** split symbol @ xservice protocol **/
	public static final String KEY_SECTION = "&";

	/** call xservice Engine **/
	public static final String KEY_SERVICE = "xservice";

	public static final String KEY_EUC_KR = "euc-kr";
	public static final String KEY_UTF_8 = "utf-8";
	/**
	 * A literal question mark, kept separate from KEY_SERVER_TYPE, which already ends in one.
	 */
	public static final String KEY_QUESTION = "?";

	/**
	 * getURL appends this right after KEY_SERVICE, then the site id parameter name and
	 * KEY_SITE_ID, so the request reads xservice.jsp? then the site id pair, then &.
	 */
	public static final String KEY_SERVER_TYPE = ".jsp?";
	/**
	 * The same text is the last path segment of KEY_PAGE_HOST.
	 */
	public static final String KEY_SITE_ID = "000B";
	public static final String KEY_RESULT = "result";
	/**
	 * Sent as the market parameter value in every getURL request.
	 */
	public static final String KEY_MARKET = "Y";
	/**
	 * Same string as KEY_CONTENT_PORT, so both keys address one entry in any shared map. Likewise
	 * KEY_URL and PARAM_URL are both url.
	 */
	public static final String KEY_PORT = "port";
	public static final String KEY_URL = "url";


	public static final String KEY_DATA_CODE_000 ="0000";

	public static final String KEY_SCRIPT_FUNCTION ="fSubMenu";

	public static final String KEY_MY_UID ="my_uid";
	public static final String KEY_CONTENT_ID ="content_id";
	public static final String KEY_CONTENT_NUM ="display_no";
	public static final String KEY_CONTENT_POSITION ="position";
	public static final String KEY_CONTENT_URL ="contenturl";
	public static final String KEY_CONTENT_HOST ="host";
	public static final String KEY_CONTENT_PORT ="port";
	public static final String KEY_CONTENT_NAME ="content_name";
	public static final String KEY_CONTENT_SAVEMODE ="savemode";
	public static final String KEY_CONTENT_GUBUN ="gubun";
	public static final int CONTENT_PLACE_HTTP = 2701;
	public static final int CONTENT_PLACE_LOCAL = 2702;

	public static final String PARAM_ISSUBPLAYER = "issubplayer";
	public static final String PARAM_CONTENTPLACE = "contentplace";
	public static final String PARAM_URL = "url";
	public static final String KEY_FOLDER_PATH ="folder_path";
	public static final String KEY_VIDEO_TYPE_MP4 =".mp4";

	public static final String KEY_LECTURE_ID ="lecture_code";
	public static final String KEY_LECTURE_NAME ="lecture_name";
	public static final String KEY_LECTURE_TYPE ="lecture_type";


	/**Variable key String**/
	public static final String KEY_APP_VER = "version";
	/**
	 * Keys under which XAppInfo stores the zone, device id and network kind in XVariables, and
	 * from which getURL reads them back. KEY_DEVICE_IP and KEY_USER_ID are not written by
	 * XAppInfo.
	 */
	public static final String KEY_ZONE = "zone";
	public static final String KEY_DEVICE_ID = "deviceId";
	public static final String KEY_DEVICE_IP = "deviceIp";
	public static final String KEY_NETWORK_KIND = "networkKind";
	public static final String KEY_USER_ID = "uid";

	/**HANDLER KEY**/
	public static final String HANDLER_PROGRESS_STATE = "PROG_STATE";
	public static final int HANDLER_ZONE = 0x103;

	/** VALUE_code **/
	public static final String KEY_RES_SID = "sid";
	public static final String KEY_RES_CD = "rescd";
	public static final String KEY_RES_MSG = "resmsg";

	/**Basic Value*/
	public static final boolean KEY_REAL_SWITCH = true;

	public static final String M_IDENTITY = "appmaker";
	public static final String KEY_UNIQUE_SECTION = "@";
	public static final String KEY_ISLOGIN = "ISLOGIN";
	public static final String KEY_AUTOLOGIN = "autoLogin";
	public static final String KEY_GET_TIME_URL = "getTimeUrl";
	public static final String KEY_SET_TIME_URL = "setTimeUrl";

	/**network state code*/
	public static final int DIALOG_NET_DISCONNECT = 0x10001;

	/**Preference Key*/
	public static final String KEY_PREF_DEFAULTPLAYER = "defaultplayer";
	/**
	 * KEY_PREF_AUTOLOGIN differs from KEY_AUTOLOGIN only in case. String keys are case-sensitive,
	 * so they name separate entries.
	 */
	public static final String KEY_PREF_AUTOLOGIN = "autologin";
	public static final String KEY_PREF_DATANETWORK = "datanetwork";
	public static final String KEY_PREF_SETTING = "setting";
}

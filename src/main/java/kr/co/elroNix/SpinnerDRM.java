/*
 * Wraps a native DRM library for Android. A single shared instance starts the DRM engine with the
 * app's package name, downloads protected content on a background thread, and resolves playable
 * paths for remote or downloaded content. getInstance(Context, String) must run first, because it
 * creates the instance and starts the engine; the no-argument form only returns what it made.
 * Download threads report through DownloadHelper.onDownloadComplete, and progress lives in static
 * state shared by every instance and thread. getDrmPath turns short native replies into numeric
 * error codes and messages, which getLastError and getLastErrorMsg read afterward.
 */
package kr.co.elroNix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class SpinnerDRM {
	public static final String TYPE_XINICS = "X";
	public static final String TYPE_MP3 = "A";
	public static final String TYPE_MP4 = "V";
	public static final String TYPE_FLASH = "F";
	
	/**
	 * Result codes from the native download calls, which downloadThread.run turns into messages;
	 * any other value is reported as an undefined error.
	 */
	public static final int DOWN_SUCCESS = 0;
	public static final int DOWN_FAIL = -1;
	public static final int DOWN_NETERROR = -2;
	public static final int DOWN_CANCEL = -99;
	
	
	public static final int KILOBYTE = 1024;
	/**
	 * 1024*1024 = 1,048,576, and GIGABYTE is 1,073,741,824, which still fits in an int.
	 */
	public static final int MEGABYTE = KILOBYTE*KILOBYTE;
	public static final int GIGABYTE = MEGABYTE*KILOBYTE;
	
	/**
	 * Codes parsed from getDrmPath's short native reply: 0, 1 and the negative values come from
	 * local processing, while 90 to 99 are codes returned by the auth server.
	 */
	public static final int AUTH_SUCCESS = 0; //성공
	public static final int AUTH_AUTHFAIL = 1; //인증실패
	public static final int AUTH_PROERROR = -1; //프로세스 오류
	public static final int AUTH_DECERROR = -9; //복호화(암호화 처리오류)
	public static final int AUTH_INVALIDAUTHURL = -11; //인증서버 URL오류
	public static final int AUTH_SOCKETERROR = -12; //인증서버 소켓오류
	public static final int AUTH_INVALIDIP = -13; //인증서버 IP오류
	public static final int AUTH_CONNECTERROR  = -14; //인증서버 접속오류
	public static final int AUTH_SENDERROR  = -15; //인증서버 송신오류
	public static final int AUTH_RECVERROR  = -16; //인증서버 수신오류
	public static final int AUTH_HEADERERROR  = -17; //수신Header오류
	public static final int AUTH_SIZEOVER  = -18; //수신body데이타 길이초과
	public static final int AUTH_NOHTML = -19; //수신내용 없음
	
	
	//인증서버 수신코드
	public static final int AUTH_SVRERROR = 90; //인증서버수신 : 서버오류
	public static final int AUTH_APPIDERROR = 97; //미등록 APP아이디
	public static final int AUTH_PARAMERROR = 98; //인증서버수신 : 파라미터오류
	public static final int AUTH_AUTHSVRERROR = 99; //고객사 권한정보 조회 오류
	 
	//콘텐츠 다운로드 정보
	public static final int TFCNT  = 0; //전체파일 개수
	/**
	 * Indices into the array from getDownloadInfo, in the order onStatusChange fills it; INFOSIZE
	 * is that array's length, 7.
	 */
	public static final int DFCNT  = 1; //다운로드 완료 개수
	public static final int TFSIZE  = 2; //전체파일 크기(byte)
	public static final int TDSIZE  = 3; //다운로드 완료파일 크기(byte)
	public static final int CFSIZE  = 4; //현재파일(Tag12파일크기)
	public static final int CDSIZE  = 5; //현재다운로드 사이즈
	public static final int CFNAME = 6; //현재파일이름(Tag12 파일이름)
	
	public static final int INFOSIZE = 7;
	
	/**
	 * Progress counters shared by every download thread; each new downloadThread sets them back to
	 * zero.
	 */
	private static int tfcnt = 0;
	private static int dfcnt = 0;
	private static int tfsize = 0;
	private static int tdsize = 0;
	private static int cfsize = 0;
	private static int cdsize = 0;
	private static String cfname = "";
	
	/**
	 * Written only by getDrmPath, and shared by all callers because they are static.
	 */
	private static int lastError = 0;
	private static String lastErrorMsg = "";
	
	/**
	 * Progress as strings, one slot per index constant; it starts as zeros and an empty file name.
	 */
	private static String[] downInfo={"0", "0", "0", "0", "0", "0", ""};
	
	private static SpinnerDRM  instance = null;
	/**
	 * Package name passed to the native startDRM; it falls back to the AppName argument.
	 */
	private String packageName = null;
	
	/**
	 * Loading DRM Native library
	 */
	static{
		// Runs once when the class is initialized, so the native methods are bound before any of
		// them is called; if the library is missing, class loading fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("spinnerdrm");
	};
	
	/**
	 * Builds the instance on the first call only; later calls ignore both arguments and return the
	 * same object.
	 */
	public static SpinnerDRM getInstance(Context con, String AppName){
		if(instance == null){
			instance = new SpinnerDRM();
			PackageManager pm = con.getApplicationContext().getPackageManager();
			try {
                PackageInfo pi = pm.getPackageInfo(con.getPackageName(),0);
                instance.packageName = pi.packageName;
                
                // An empty or null package name falls back to AppName, and so does any exception
                // from the package lookup.
                if(instance.packageName == "" || "".equals(instance.packageName) || instance.packageName == null){
                	instance.packageName = AppName;
                }        
                
                Log.d("SpinnerDRM","packageName==>" + instance.packageName);
			} catch (Exception e) {
				instance.packageName = AppName;
            }
			// Starts the native engine once, right after the package name is settled.
			instance.startDRM();
		}
		return instance;
	}
	/**
	 * Returns null until the two-argument form has run.
	 */
	public static SpinnerDRM getInstance(){
		return instance;
	}
	
	private void startDRM(){
		startDRM(packageName);
	}
	
	public String[] getDownloadInfo(){
		// Hands out the shared array itself, so callers see later updates, and any write they make
		// changes it for everyone.
		return SpinnerDRM.downInfo;
	}
	
	/*
		비동기 다운로드 스래드
	 */
	public final class downloadThread extends Thread{
		String type;
		DownloadHelper requester;
		String mUserID;
		String mContentID;
		String mUrl;
		String mSavePath;
		String mSubject;
		
		/**
		 * Resets the shared static counters when the thread is built, not when it starts.
		 */
		public downloadThread(DownloadHelper downRequester, String type, String userID, String contentID, String url, String savePath,String subject){
			this.requester = downRequester;
			this.type = type;
			this.mUserID = userID;
			this.mContentID = contentID;
			this.mUrl = url;
			this.mSavePath = savePath;
			this.mSubject = subject;
			SpinnerDRM.tfcnt = 0;
			SpinnerDRM.dfcnt = 0;
			SpinnerDRM.tfsize = 0;
			SpinnerDRM.tdsize = 0;
			SpinnerDRM.cfsize = 0;
			SpinnerDRM.cdsize = 0;
			SpinnerDRM.cfname = "";
		}

		public void run() {

			int result = -1;
			// Type "V" or "A", in any letter case, uses the single-file download; every other
			// type, including "X" and "F", goes to the package download.
			if(TYPE_MP4.equalsIgnoreCase(type) || TYPE_MP3.equalsIgnoreCase(type)){
				result = downloadFile(mUserID, mContentID, mUrl, mSavePath);
			}else{
				result = downloadPackage(mUserID, mContentID, mUrl, mSavePath);
			}
			
			String resultmsg = "";
			
			switch(result){
			case DOWN_SUCCESS:
				resultmsg = "다운로드 성공";
				break;
			case DOWN_FAIL:
				resultmsg = "다운로드 오류";
				break;
			case DOWN_NETERROR:
				resultmsg = "다운로드 네트워크 오류";
				break;
			case DOWN_CANCEL:
				resultmsg = "다운로드 취소";
				break;
			default:
				resultmsg = "다운로드 미정의 오류";
				break;
			}

			Log.d("SpinnerDRM", "downloadThread 다운로드 결과 : "  + resultmsg + "(" + result + ")");
			// The callback runs on this background thread, not on the thread that started it; an
			// unlisted code such as -3 arrives with the undefined-error message.
			requester.onDownloadComplete(mUserID, type, mContentID, mSubject, result, resultmsg);
			
		}
	}
	
	/*
	 * XINICS 다운로드 컨텐츠 재생
	 */
	public String getDrmPath( String userID, String contentID, String path){
		int iCode = 0;
		// Calls startDRM with the stored package name before every lookup.
		startDRM();	
		String ret = "";
		
		if (path.toLowerCase().startsWith("http://")){
			ret = getDRMFormURI(userID, contentID, path);
		}else{
			ret = getDRMFormFile(userID, contentID, path);
		}
		Log.d("SpinnerDRM","getDrmPath==>" + ret);
		
		// 짧은 응답은 오류코드
		if(ret.length() < 4 ){
			// A reply shorter than four characters is an error code: "-11" parses to
			// AUTH_INVALIDAUTHURL and "99" to AUTH_AUTHSVRERROR. A reply of four or more
			// characters is the result itself and resets the error to 0.
			try{
				iCode = Integer.parseInt(ret);
				switch(iCode){
				case AUTH_PROERROR:
					lastErrorMsg = "DRM인증 프로세스 오류";
					break;
				case AUTH_DECERROR:
					lastErrorMsg = "인증(암복호화) 통신 오류";
					break;
				case AUTH_INVALIDAUTHURL:
					lastErrorMsg = "인증서버url오류";
					break;
				case AUTH_SOCKETERROR:
					lastErrorMsg = "인증서버 소켓오류";
					break;
				case AUTH_INVALIDIP:
					lastErrorMsg = "인증서버 IP 오류";
					break;
				case AUTH_CONNECTERROR:
					lastErrorMsg = "인증서버 접속 오류";
					break;
				case AUTH_SENDERROR:
					lastErrorMsg = "인증서버 송신 오류";
					break;
				case AUTH_RECVERROR:
					lastErrorMsg = "인증서버 수신 오류";
					break;
				case AUTH_HEADERERROR:
					lastErrorMsg = "수신Header 오류";
					break;
				case AUTH_SIZEOVER:
					lastErrorMsg = "수신내용 길이초과";
					break;
				case AUTH_NOHTML:
					lastErrorMsg = "수신내용 없음";
					break;				
				case AUTH_SVRERROR:
					lastErrorMsg = "인증서버오류";
					break;
				case AUTH_AUTHFAIL:
					lastErrorMsg = "콘텐트 조회 권한 없음";
					break;					
				case AUTH_APPIDERROR:
					lastErrorMsg = "미등록앱아이디";
					break;
				case AUTH_PARAMERROR:
					lastErrorMsg = "인증파라미터오류";
					break;					
				case AUTH_AUTHSVRERROR:
					lastErrorMsg = "고객사 권한정보 조회 오류";
					break;
				default:
					lastErrorMsg = "기타처리오류";
				}
			}catch(Exception e){
				// A short reply that is not a number is returned as empty, with lastError left at
				// 0 and lastErrorMsg unchanged from before.
				ret = "";
			}			
		}else{
			iCode = 0;
			lastErrorMsg = "정상처리";
		}
		// Recorded on every call, so getLastError reflects only the latest lookup.
		lastError = iCode;
		return ret;
	}	
	
		
	/**
	 * 연계 정보를 받아오는 동작 처리
	 * @param Tfcnt 				전체파일 개수
	 * @param Dfcnt 				다운로드 완료 개수
	 * @param Tfsize 				전체파일 크기(byte)
	 * @param Tdsize 				다운로드 완료파일 크기(byte)
	 * @param Cfsize 				현재파일(Tag12파일크기)
	 * @param Cdsize 				현재다운로드 사이즈
	 * @param Cfname 				현재파일이름(Tag12 파일이름)
	 */
	private static void onStatusChange(int Tfcnt,int Dfcnt,int Tfsize,int Tdsize,int Cfsize,int Cdsize,String Cfname){
		// Fills downInfo in TFCNT to CFNAME order, and nothing in this class calls it;
		// String.valueOf turns a null name into the text "null".
		downInfo[0]=String.valueOf(Tfcnt);
		downInfo[1]=String.valueOf(Dfcnt);
		downInfo[2]=String.valueOf(Tfsize);
		downInfo[3]=String.valueOf(Tdsize);
		downInfo[4]=String.valueOf(Cfsize);
		downInfo[5]=String.valueOf(Cdsize);
		downInfo[6]=String.valueOf(Cfname);
	}

	//-----------------------------------------------
	// Getter
	//-----------------------------------------------
		
	public int getTfcnt() {
		// These getters read the static counters, not downInfo; in this class only the
		// downloadThread constructor writes those counters.
		return tfcnt;
	}

	public int getDfcnt() {
		return dfcnt;
	}
	
	public int getTfsize() {
		return tfsize;
	}
	
	public int getTdsize() {
		return tdsize;
	}

	public int getCfsize() {
		return cfsize;
	}

	public int getCdsize() {
		return cdsize;
	}
	
	public String getCfname() {
		return cfname;
	}	
	
	/**
	 * Code from the most recent getDrmPath call; 0 means success or a short reply that could not
	 * be parsed.
	 */
	public int getLastError(){
		return lastError;
	}
	
	public String getLastErrorMsg(){
		return lastErrorMsg;
	}

	public void destory(){
		
	}
	
	protected void finalize() throws Throwable{
		super.finalize();
	}
	
	/**
	 * java Native call
	 */
	/*
	 * DRM 시작
	 */
	private static native void startDRM(String packageName);
	/*
	 * DRM 종료
	 */
	public static native void stopDRM();
	/*
	 * 마스터 파일 다운로드
	 */
	public static native int downloadFile(String userID, String contentID, String url, String filename);
	/*
	 * xinics 파일 다운로드
	 */
	public static native int downloadPackage(String userID, String contentID, String url, String filename);
	/*
	 * 다운로드 상태정보 획득
	 */
	private static native String getDownloadStatus();
	/*
	 * 다운로드 취소
	 */
	public static native void cancelDownload();
	/*
	 * 원격 인증 값정보 획득
	 */
	private static native String getDRMFormURI(String userID, String contentID, String url);
	/*
	 * 로컬 다운로드된 파일의 인증 값정보 획득
	 */
	private static native String getDRMFormFile(String userID, String contentID, String path);
	/*
	 * java jni redister test
	 */
	private static native void test();

	/*
	 * SpinnerDRM 종료
	 */
	@SuppressWarnings("unused")
	private native void unimplementedstopDRM();
	
	/*
	 * XINICS 파일 다운로드
	 */
	@SuppressWarnings("unused")
	private native int unimplementeddownloadPackage();

	/*
	 * Master 파일 다운로드
	 */
	@SuppressWarnings("unused")
	private native int unimplementeddownloadFile();
	
	/*
	 * 다운로드 취소
	 */
	@SuppressWarnings("unused")
	private native void unimplementedcancelDownload();
	
	/*
	 * URL 파일 인증 값정보 획득 -> 콘텐츠ID
	 */
	@SuppressWarnings("unused")
	private native String unimplementedgetDRMFormURI();
	/*
	 * 로컬 파일 인증 값정보 획득
	 */
	@SuppressWarnings("unused")
	private native String unimplementedgetDRMFormFile();
	/*
	 * drm start
	 */
	@SuppressWarnings("unused")
	private native void unimplementedstartDRM();
}

/*
 * Collects device and app facts into the shared Variables store and turns some of them into
 * request parameters. initApplicationInfo fills the store with a network label ("net"), the
 * version name ("ver"), a non-loopback IP ("deviceip"), a device ID ("deviceid") and the SIM
 * operator name ("networkKind"). getURL and getServerParam then read values back through
 * SpinnerActivity.getVariable. getCookiesValue flattens the cookies held by SpinnerHttpClient. The
 * device ID is persisted in the "SpinnerPref" preferences so that later runs reuse it.
 */
package kr.co.elroNix.LibSpinnerCom.com;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashMap;

import kr.co.elroNix.LibSpinnerCom.R;
import kr.co.elroNix.LibSpinnerCom.protocol.SpinnerHttpClient;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class AppInfo {

    
    /**
     * 스피너를 가동한 어플의 정보를 수집하기 위한 메서드<br>
     * 네트워크정보 , IP정보, 단말기ID, 버전정보를 수집한다.
     * @param app 이 메서드를 호출한 어플의 Application 객체
     * @see Variables
     */
    public static  void initApplicationInfo(Application app){
        // The order matters: ipAddressInfo must run before ctnInfo, because ctnInfo's last-resort
        // device ID hashes the stored "deviceip" value.
        AppInfo.connectionState(app);
        AppInfo.appVersionInfo(app);
        AppInfo.ipAddressInfo(app);
        AppInfo.ctnInfo(app);
    }
    /**
     * 전송될 Url정보에 파라미터 정보를 추가하는 메서드<br>
     * 
     * @param act kr.co.elroNix.LibSpinnerCom.com.SpinnerActivity 객체<br>
     * @param url 전송될 URL정보<br>
     * @return 파라미터가 추가된 URL 문자열
     * @see SpinnerActivity
     */
    public static String getURL(SpinnerActivity act, final String url) {
        // A '?' is added when the URL has no query yet, otherwise '&'. For example, "host/list"
        // becomes "host/list?siteid=..." and "host/list?p=1" becomes "host/list?p=1&siteid=...".
        // Values are appended as read, with no URL encoding, and "os" is always "a".
        String retUrl= url 
                + (url.indexOf('?')<0?"?":"&") 
                + "siteid" + "=" + act.getVariable("siteid")
                +"&"+ "deviceid" + "=" + act.getVariable("deviceid")
                +"&"+ "net" + "=" + act.getVariable("net")
                +"&"+ "ver" + "=" + act.getVariable("ver")
                +"&"+ "os"+ "=" + "a"
                +"&"+ "ins"+ "=" + act.getVariable("ins") ;
        SpinnerLog.d("AppInfo getUrl:"+retUrl);
        return retUrl;
        
    }
    /**
     * 전송될 Post Parameter 정보를 추가하는 메서드<br>
     * 
     * @param act kr.co.elroNix.LibSpinnerCom.com.SpinnerActivity 객체<br>
     * @return 파라미터 이름과 값을 담은 HashMap
     * @see SpinnerActivity
     */
    public static HashMap<String, String> getServerParam(SpinnerActivity act) {
        // Only three fields go into the POST map; siteid, net and ins are sent by getURL but not
        // here.
        HashMap<String, String> retParam = new HashMap<String, String>();
        retParam.put("deviceid", act.getVariable("deviceid"));
        retParam.put("os", "a");
        retParam.put("ver", act.getVariable("ver"));
        SpinnerLog.d("AppInfo getServerParam:"+retParam);
        return retParam;
        
    }
    
    public static String getCookiesValue(){
        // Each cookie adds "name=value&", so a non-empty result keeps a trailing '&'. The result
        // is empty when the store is null or holds no cookies. Names are decoded with the platform
        // default charset and values as EUC-KR. If value decoding throws, that cookie is left out
        // and the loop goes on.
        String res=""; 
        CookieStore cookies=SpinnerHttpClient.getCookieStore();
        if(cookies != null){ 
            for(Cookie cookie:cookies.getCookies()){  
                try {
                    res +=  URLDecoder.decode(cookie.getName())+"="+URLDecoder.decode(cookie.getValue(),"euc-kr")+"&";
                   
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }
    
    /**
     * 단말기에서 인터넷연결상태를 파악하기 위한 메서드<br>
     * 
     * @param app 정보를 사용할 Application 객체<br>
     */
    public static void connectionState(Application app){
        Variables variables = Variables.getInstance(app.getApplicationContext());
        // Stores the label, not the numeric type, so "net" holds one of the three net_* strings.
        variables.put("net", getNetInfo(app));
    }
    
    /**
     * 인터넷연결상태를 구분하기위한 서브 메서드<br>
     * 사용 가능한 연결이 없으면 -99를 돌려준다.<br>
     * 
     * @param app 정보를 사용할 Application 객체<br>
     */
    public static int getNetworkType(Application app){
        ConnectivityManager cm = (ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // -99 marks either no active network or one that reports itself unavailable, so getNetInfo
        // can map it to the unknown label.
        if(netInfo==null || !netInfo.isAvailable()){
            return -99;
        }else{
            return netInfo.getType();
        }

    }

    public static String getNetInfo(Application app) {    
        String netStatus= app.getString(R.string.net_unknown);    
        // Only mobile and Wi-Fi get their own label; WiMAX, -99 and every other type fall to
        // net_unknown, the same value already set before the switch.
        switch(getNetworkType(app)){
           case ConnectivityManager.TYPE_MOBILE:
               netStatus= app.getString(R.string.net_3g);        
               break;    
           case ConnectivityManager.TYPE_WIFI:
               netStatus= app.getString(R.string.net_wifi);    
               break;    
           case ConnectivityManager.TYPE_WIMAX:
               netStatus= app.getString(R.string.net_unknown);    
               break;
           case -99:
               netStatus= app.getString(R.string.net_unknown);    
               break;
           default :
               netStatus= app.getString(R.string.net_unknown);    
               break;
        }    

        
        return netStatus; 
    }

    /**
     * 단말기 ID와 통신사 정보를 파악하기 위한 메서드<br>
     * 
     * @param app 정보를 사용할 Application 객체<br>
     */
    public static void ctnInfo(Application app){
        Variables variables = Variables.getInstance(app.getApplicationContext());
        String tempUDID        = "";
        
        
        TelephonyManager mTelManager    = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        String tempNetworkKind = mTelManager.getSimOperatorName();
        
        //get UDID
        
        SharedPreferences spf = app.getSharedPreferences("SpinnerPref",Context.MODE_PRIVATE);
        // The device ID is chosen once and then reused: a stored SV_UDID wins, else
        // TelephonyManager.getDeviceId(), else a generated ID.
        tempUDID = spf.getString("SV_UDID", "");
        SpinnerLog.i(" 1     tempUDID : " + tempUDID);
        
        if (tempUDID == null || tempUDID.trim().equals("")) {
            tempUDID = mTelManager.getDeviceId();
            if (tempUDID == null || tempUDID.trim().equals("")) {
            
                SpinnerLog.i(" 1     XSha1Util.getHashHexString(XDateUtil.getDate(YYYYMMDDHHNNSS) : " + Sha1Util.getHashHexString(DateUtil.getDate("YYYYMMDDHHNNSS")));
                SpinnerLog.i(" 1     variables.get(Keys.PARAM_DEVICEIP) : " + variables.get("deviceip"));
                // The generated ID is "SID" plus the SHA-1 hex of the current timestamp joined
                // with the stored device IP, so it differs on each call; saving it below keeps it
                // fixed afterwards.
                tempUDID = "SID" + Sha1Util.getHashHexString(DateUtil.getDate("YYYYMMDDHHNNSS") + variables.get("deviceip"));
                
                
            }
            // This is only reached when no ID was stored, so a persisted ID is never overwritten
            // here.
            SharedPreferences.Editor ed = spf.edit();
            ed.putString( "SV_UDID", tempUDID );
            ed.commit();

            SpinnerLog.i(" 2    tempUDID : " + tempUDID);
        }

        // Spaces and '+' become '_' so the operator name can sit in a parameter; for example, "Foo
        // Net+" becomes "Foo_Net_". In the device ID, only spaces are replaced.
        tempNetworkKind =  tempNetworkKind.replace(" ", "_").replace("+", "_");
        SpinnerLog.i(" 1     tempNetworkKind : " + tempNetworkKind);
        variables.put("deviceid", tempUDID.replace(" ", "_"));
        variables.put("networkKind", tempNetworkKind);
        
    }

    /**
     * 앱의 버전정보를 파악하기 위한 메서드<br>
     * 
     * @param app 정보를 사용할 Application 객체<br>
     */
    public static void appVersionInfo(Application app){
        
        PackageInfo pi = null;
        Variables variables = Variables.getInstance(app.getApplicationContext());
        try {
            pi = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionName comes from the app's own package entry, read with flags 0.
        variables.put("ver", pi.versionName);
    }

    /**
     * 단말기에서 IP정보를 파악하기 위한 메서드<br>
     * 
     * @param app 정보를 사용할 Application 객체<br>
     */
    public static void ipAddressInfo(Application app) {
        Variables variables = Variables.getInstance(app.getApplicationContext());
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Each non-loopback address overwrites "deviceip", so the last one enumerated
                    // across all interfaces is kept, IPv4 or IPv6. If none is found, the earlier
                    // value stays.
                    if (!inetAddress.isLoopbackAddress()) {
                        variables.put("deviceip", inetAddress.getHostAddress());
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
    }
    
}

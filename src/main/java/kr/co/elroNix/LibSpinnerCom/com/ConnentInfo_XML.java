/*
 * Asks the content server for playback information in XML and copies the answer into the
 * SpinnerApp so a player can start. setContentInfo adds the network label to the URL, fetches and
 * parses the response into key/value pairs with XmlParsingManager, and branches on the "rescd"
 * code. It returns true only for codes 0 and 1. It also leaves a player dialog state in
 * SpinnerApp: "0" after codes 0 and 1, "3" for code 2, and "9" when an exception is caught.
 */
package kr.co.elroNix.LibSpinnerCom.com;

import java.util.Hashtable;

import kr.co.elroNix.LibSpinnerCom.protocol.XmlParsingManager;

public class ConnentInfo_XML implements Keys {
   

    public static boolean setContentInfo(SpinnerActivity act,final String url, String encoding) {
        
        boolean isPlay = false;
        SpinnerApp sApp = (SpinnerApp)act.getApplicationContext();
        try {
            String netInfo = AppInfo.getNetInfo(act.getApplication());
            // For an app whose type is "DP", the network value sent is forced to "w", whatever the
            // real connection is.
            if("DP".equals(sApp.getType())) {
                netInfo="w";
            }
            
            String requestUrl = !url.contains("?")?url + "?" + "net"+ "=" + netInfo:url + "&" + "net"+ "=" + netInfo;
            
            Hashtable<String, String> ht = XmlParsingManager.getXMLData(((SpinnerApp)act.getApplication()).getHttpClient(),("http://" + requestUrl), encoding);
            
            if (ht.containsKey("rescd")) {

                // A non-numeric rescd throws NumberFormatException, which the catch below turns
                // into a false result with dialog state "9".
                switch(Integer.parseInt(ht.get("rescd"))) {
                case 1 :
                    sApp.setDialogMsg(ht.get("resmsg"));
                    sApp.setPlayerDiaLog("2");
                    sApp.setMsgplay(true);
                    // the message is shown and the content is still set up as in case 0
                case 0 :
                    sApp.setContentid(ht.containsKey("contentid")?ht.get("contentid"):"");
                    sApp.setContentPath_XML(ht.containsKey("contenturl")?ht.get("contenturl"):"");
                    sApp.setStartPosition(ht.containsKey("position")?ht.get("position"):"00:00:00");
                    sApp.setSave("Y".equalsIgnoreCase(ht.containsKey("issave")?ht.get("issave"):"N"));
                    sApp.setSaveUrl(ht.containsKey("saveurl")?ht.get("saveurl"):"");
                    // A non-numeric saveinterval also throws. The fields already set above stay
                    // set, but the result is false and the dialog state is "9".
                    sApp.setSaveInterval(Integer.parseInt(ht.containsKey("saveinterval")?ht.get("saveinterval"):"0"));
                    if(act.getVariable("userid")!=null && !(act.getVariable("userid").equals(""))) {  
                        // The "userid" variable names the response key to read the user from; when
                        // that key is missing or empty, the user becomes "A". Without that
                        // variable, "uid" is used with the same "A" fallback.
                        sApp.setUserId(!ht.containsKey(act.getVariable("userid")) || ht.get(act.getVariable("userid")).equals("")?"A":ht.get((act.getVariable("userid"))));
                    } else {
                        if(ht.containsKey("uid"))
                        sApp.setUserId(ht.get("uid").equals("")?"A":ht.get(("uid")));
                        else sApp.setUserId("A");
                    }
                    sApp.setContentName(ht.containsKey("contentname")?ht.get("contentname"):"test");
                    sApp.setContentType(ht.containsKey("type")?ht.get("type"):"");
                    sApp.setData1(ht.containsKey("data1")?ht.get("data1"):"");
                    sApp.setData2(ht.containsKey("data2")?ht.get("data2"):"");
                    sApp.setData3(ht.containsKey("data3")?ht.get("data3"):"");
                    sApp.setVideo_type(ht.containsKey("video_type")?ht.get("video_type"):"V");
                    // The content type given by the response wins; the "cont_type" variable is
                    // used only when the response leaves it empty.
                    if("".equals(sApp.getContentType()) && (!"".equals(act.getVariable("cont_type"))))
                        sApp.setContentType(act.getVariable("cont_type"));
                    isPlay = true;
                    // This also replaces the "2" set for code 1, so both codes 0 and 1 end in
                    // state "0"; for code 1, the message and setMsgplay(true) stay.
                    sApp.setPlayerDiaLog("0");
                    SpinnerLog.d("ConnectInfo_XML checkpoint #09:"+isPlay);
                    break;
            
                case 2 : 
                        sApp.setDialogMsg(ht.get("resmsg"));
                        sApp.setPlayerDiaLog("3");
                        break;
            
                // Unknown codes, like a response without rescd, change nothing in SpinnerApp and
                // return false.
                default :
                        SpinnerLog.d("ConnectInfo_XML checkpoint #19:"+isPlay);
                
                }
                
            } else {
                
                SpinnerLog.d("ConnectInfo_XML checkpoint #29:"+isPlay);
                
            }
            
            
         } catch(Exception e) {
             
             SpinnerLog.d("ConnectInfo_XML checkpoint #39:"+isPlay);
             isPlay = false;
             sApp.setPlayerDiaLog("9");
         }
        SpinnerLog.d("ConnectInfo_XML isPlay:"+isPlay);
        return isPlay;
    }
    

}

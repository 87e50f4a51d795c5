package kr.co.elroNix.LibSpinnerCom.com;

import java.util.Hashtable;

import kr.co.elroNix.LibSpinnerCom.protocol.XmlParsingManager;

public class ConnentInfo_XML implements Keys {
   

    public static boolean setContentInfo(SpinnerActivity act,final String url, String encoding) {
        
        boolean isPlay = false;
        SpinnerApp sAct = (SpinnerApp)act.getApplicationContext();
        try {
            String netInfo = AppInfo.getNetInfo(act.getApplication());
            if("DP".equals(sAct.getType())) {
                netInfo="w";
            }
            
            String s = !url.contains("?")?url + "?" + "net"+ "=" + netInfo:url + "&" + "net"+ "=" + netInfo;
            
            Hashtable<String, String> ht = XmlParsingManager.getXMLData(((SpinnerApp)act.getApplication()).getHttpClient(),("http://" + s), encoding);
            
            if (ht.containsKey("rescd")) {

                switch(Integer.parseInt(ht.get("rescd"))) {
                case 1 :
                    sAct.setDialogMsg(ht.get("resmsg"));
                    sAct.setPlayerDiaLog("2");
                    sAct.setMsgplay(true);
                    // the message is shown and the content is still set up as in case 0
                case 0 :
                    sAct.setContentid(ht.containsKey("contentid")?ht.get("contentid"):"");
                    sAct.setContentPath_XML(ht.containsKey("contenturl")?ht.get("contenturl"):"");
                    sAct.setStartPosition(ht.containsKey("position")?ht.get("position"):"00:00:00");
                    sAct.setSave("Y".equalsIgnoreCase(ht.containsKey("issave")?ht.get("issave"):"N"));
                    sAct.setSaveUrl(ht.containsKey("saveurl")?ht.get("saveurl"):"");
                    sAct.setSaveInterval(Integer.parseInt(ht.containsKey("saveinterval")?ht.get("saveinterval"):"0"));
                    if(act.getVariable("userid")!=null && !(act.getVariable("userid").equals(""))) {  
                        sAct.setUserId(!ht.containsKey(act.getVariable("userid")) || ht.get(act.getVariable("userid")).equals("")?"A":ht.get((act.getVariable("userid"))));
                    } else {
                        if(ht.containsKey("uid"))
                        sAct.setUserId(ht.get("uid").equals("")?"A":ht.get(("uid")));
                        else sAct.setUserId("A");
                    }
                    sAct.setContentName(ht.containsKey("contentname")?ht.get("contentname"):"test");
                    sAct.setContentType(ht.containsKey("type")?ht.get("type"):"");
                    sAct.setData1(ht.containsKey("data1")?ht.get("data1"):"");
                    sAct.setData2(ht.containsKey("data2")?ht.get("data2"):"");
                    sAct.setData3(ht.containsKey("data3")?ht.get("data3"):"");
                    sAct.setVideo_type(ht.containsKey("video_type")?ht.get("video_type"):"V");
                    if("".equals(sAct.getContentType()) && (!"".equals(act.getVariable("cont_type"))))
                        sAct.setContentType(act.getVariable("cont_type"));
                    isPlay = true;
                    sAct.setPlayerDiaLog("0");
                    SpinnerLog.d("ConnectInfo_XML checkpoint #09:"+isPlay);
                    break;
            
                case 2 : 
                        sAct.setDialogMsg(ht.get("resmsg"));
                        sAct.setPlayerDiaLog("3");
                        break;
            
                default :
                        SpinnerLog.d("ConnectInfo_XML checkpoint #19:"+isPlay);
                
                }
                
            } else {
                
                SpinnerLog.d("ConnectInfo_XML checkpoint #29:"+isPlay);
                
            }
            
            
         } catch(Exception e) {
             
             SpinnerLog.d("ConnectInfo_XML checkpoint #39:"+isPlay);
             isPlay = false;
             sAct.setPlayerDiaLog("9");
         }
        SpinnerLog.d("ConnectInfo_XML isPlay:"+isPlay);
        return isPlay;
    }
    

}

/*
 * Fetches a page over HTTP as text and picks data out of it with plain string searches rather than
 * an HTML parser. getTagFromHtml returns the first tag of a given name if it closes with '/>', and
 * getAttrFromTag turns such a tag's name=value pieces into a map. The URL helpers cut a URL into
 * its directory, its scheme plus host, and its file name, and parseInt gathers the digits
 * scattered through a string. The methods keep no state. When getHtml fails it logs the error and
 * returns whatever text it read.
 */
package kr.co.elroNix.LibSpinnerCom.protocol;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import kr.co.elroNix.LibSpinnerCom.com.SpinnerLog;

/************************************************************
 * HTML 소스를 가져오고 파싱하는 클래스
 ***********************************************************/
public class HtmlManager {

	/**********************************************************************************
	 * 원하는 URL로 접속해서 HTML 소스 반환하시는 메소드
	 *
	 * @param strUrl
	 * @return
	 **********************************************************************************/
	public static String getHtml(String strUrl) {
		
		// This stays null if the URL is malformed; the finally block's disconnect then throws, and
		// the empty catch absorbs it.
		HttpURLConnection conn = null;
		StringBuilder html = new StringBuilder();
		
		try {
			SpinnerLog.d("Call getHtml() addr=[" + strUrl + "]");

			URL url = new URL(strUrl);
			conn = (HttpURLConnection)url.openConnection();
			
			if (conn != null) {
				// Only the connect phase is limited, to 10 seconds.
				conn.setConnectTimeout(10000);
	            conn.setUseCaches(false);
	            // Any status other than 200 returns an empty string and raises no error.
	            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
	                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	                while (true) {
	                    String line = br.readLine();
	                    if (line == null)
	                        break;
	                    // Each line gets '\n' appended, so CRLF endings become LF and a non-empty
	                    // result ends with a newline.
	                    html.append(line + '\n');
	                }
	                br.close();
	            }
	        }
		} catch(Exception e) {
			e.printStackTrace();
			SpinnerLog.e(e);
		} finally {
			try {
				conn.disconnect();
			} catch (Exception e) {
				
			}
		}
		return html.toString();
	}

	/*************************************************************************
	 * HTML 소스로부터 '/>'로 닫히는 Tag를 찾아서 String 으로 반환하시는 메소드
	 *
	 * @param strHtml
	 * @param strTag
	 * @return
	 ************************************************************************/
	public static String getTagFromHtml(String strHtml, String strTag){
		String aTagString = null;
		int startPos = -1, endPos = -1;
		
		SpinnerLog.d("Call getTagFromHtml() strTag=[" + strTag + "]");
		
		String lCaseForHtml = strHtml.toLowerCase();
		// The tag name is matched case-insensitively, but only its first occurrence is examined;
		// if that one is not self-closing, the result is null even when a later one is.
		startPos = lCaseForHtml.indexOf("<" + strTag.toLowerCase());
		SpinnerLog.d("getTagFromHtml startPos=[" + startPos + "]");
		if (startPos >= 0) {
			endPos = strHtml.indexOf(">", startPos);
			SpinnerLog.d("getTagFromHtml endPos=[" + endPos + "]");
			if (endPos >= 0) {
				// <meta x="1"/> returns the text from '<' through '>', while <meta x="1"> gives
				// null.
				if (strHtml.charAt(endPos - 1) == '/') {
					aTagString = strHtml.substring(startPos, endPos + 1);
					SpinnerLog.d("aTagString=" + aTagString);
				}
			}
		}
		return aTagString;
	}

	/********************************************************
	 * Tag로부터 속성 정보를 얻는 메소드
	 *
	 * @param strTag
	 * @param delimeter
	 * @return
	 *******************************************************/
	public static HashMap<String, String> getAttrFromTag(String strTag, String delimeter)
	{
		HashMap<String, String> someAttrs = new HashMap<String, String>();
		// The delimiter is a regex. Only pieces with exactly one '=' count, names are lowercased,
		// quotes are stripped, and the first value for a name wins: "<a href=\"x\" id='y'" split
		// on " " gives {href=x, id=y}.
		String[] tagAttrib = strTag.split(delimeter);
		
		for (int i = 0; i < tagAttrib.length; i++) {
			String[] attribValue = tagAttrib[i].split("=");
			
			if(attribValue.length == 2) {
				if (!someAttrs.containsKey(attribValue[0].toLowerCase())) {
					if (attribValue[0].equalsIgnoreCase("style")) {
						// style 속성 안의 값들을 펼쳐 넣되, 이미 있던 속성이 우선하도록 함
						HashMap<String, String> aTmpMap = new HashMap<String, String>();
						aTmpMap.putAll(someAttrs);
						someAttrs.clear();
						
						// The nested call applies the same name=value rule to each ';'-separated
						// part of the unquoted style value.
						someAttrs.putAll(getAttrFromTag(attribValue[1].replace("\"", "").replace("'", "").trim(), ";"));
						someAttrs.putAll(aTmpMap);
					}
					else {
						someAttrs.put(attribValue[0].toLowerCase(), attribValue[1].replace("\"", "").replace("'", "").trim());
					}
				}
			}
		}
		
		return someAttrs;
	}

	/*******************************************
	 * URL로부터 경로를 얻는 메소드
	 *
	 * @param strURL
	 * @return
	 ******************************************/
	public static String getPathFromURL(String strURL)
	{
		String retPath = null;
		
		int pos = strURL.lastIndexOf("/");
		
		SpinnerLog.d("getPathFromURL strURL : " + strURL);
		SpinnerLog.d("getPathFromURL pos : " + pos);
		
		if (pos >= 0) {
			retPath = strURL.substring(0, pos);
		}
		
		SpinnerLog.d("getPathFromURL retPath : " + retPath);
		
		return retPath;
	}

	/************************************************
	 * URL로부터 Host정보 얻는 메소드
	 *
	 * @param strURL
	 * @return
	 **********************************************/
	public static String getHostFromURL(String strURL)
	{
		String retHost = null;

		if( strURL.length() < 8 ) {
			retHost = null;
		}
		else {
		
			int pos = strURL.indexOf("/", 7);
			
			SpinnerLog.d("getHostFromURL strURL : " + strURL);
			SpinnerLog.d("getHostFromURL pos : " + pos);
			
			if (pos >= 0) {
				retHost = strURL.substring(0, pos);
			}
			
			SpinnerLog.d("getHostFromURL retHost : " + retHost);
		}
		
		return retHost;
	}

	/*******************************************************
	 * URL로부터 파일명 부분을 추출해내는 메소드
	 *
	 * @param strURL
	 * @return
	 ******************************************************/
	public static String getFilenameFromURL(String strURL)
	{
		String retFilename = null;
		String retTemp = null;
		
		if (strURL == null || strURL.length() == 0) {
			retFilename = null;
		}
		else {
			int pos = strURL.lastIndexOf("/");
			
			SpinnerLog.d("getFilenameFromURL strURL : " + strURL);
			SpinnerLog.d("getFilenameFromURL pos : " + pos);
			
			if (pos >= 0) {
				// Takes the text after the last '/' and cuts it at ".htm": ".../page.html" gives
				// "page"; with no '/' the result is null.
				retTemp = strURL.substring(pos + 1);
			}
			
			SpinnerLog.d("getFilenameFromURL retTemp : " + retTemp);
			
			if (retTemp != null) {
				retFilename = retTemp.split(".htm")[0]; // htm 확장자 뺀 문장으로
			}

		}
		
		return retFilename;
	}

	/**********************************************************
	 * 문자열에서 숫자만 골라 정수로 변환하는 메소드
	 *
	 * @param strNumber
	 * @return
	 *********************************************************/
	public static Integer parseInt(String strNumber)
	{
		// Joins every digit in order and ignores all other characters, '-' included: "v1.2-3"
		// gives 123, null or digit-free text gives 0, and more than ten digits can wrap past the
		// int range.
		Integer retVal = 0;
		
		if (strNumber != null) {
			
			for (int i = 0; i < strNumber.length(); i++) {
				if (strNumber.charAt(i) >= '0' && strNumber.charAt(i) <= '9') {
					retVal = retVal * 10 + (strNumber.charAt(i) - '0');
				}
			}
			
		}
		
		return retVal;
	}
}

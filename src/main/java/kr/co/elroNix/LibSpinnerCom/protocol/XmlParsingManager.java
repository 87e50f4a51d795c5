/*
 * Fetches XML over HTTP or reads it from a stream and flattens it into lookup tables.
 * getXMLFromHttp sends a POST carrying cookies copied from the WebView CookieManager and returns
 * the body as text via convertStreamToString. The getXMLData overloads walk the document with an
 * XmlPullParser and keep each leaf element's text under its lower-cased tag name.
 * getXMLDownloadData instead gathers repeated tags from the header and data sections into lists.
 * getXMLFromHttp, convertStreamToString and the InputStream and StringReader getXMLData overloads
 * are synchronized static, so those calls lock on the class and run one at a time across threads.
 */
package kr.co.elroNix.LibSpinnerCom.protocol;

import android.webkit.CookieManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import kr.co.elroNix.LibSpinnerCom.com.SpinnerLog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParsingManager {
	/**
	 * Section whose child tags getXMLDownloadData reads as response status: rescd, resmsg and
	 * gubun.
	 */
	public static final String ELEMENT_COMMON = "header";
	/**
	 * Section whose child tags getXMLDownloadData reads as item fields: name, url and contentid.
	 */
	public static final String ELEMENT_ITEM = "data";

	/*
	 * Get Setting data
	 */
	public static Hashtable<String,String> getXMLData( HttpClient httpClient, String url, String charset ) throws Exception {
		StringReader sr = null;
		// On any exception from the first fetch, the request is repeated once with the
		// SpinnerHttpClient.getInstance() client; if that also fails, the exception reaches the
		// caller.
		try {
			sr = new StringReader(getXMLFromHttp(httpClient, url, charset).trim());
		}catch(Exception e) {
			// Exception이 발생하면 한번더 처리해줌.
			sr = new StringReader(getXMLFromHttp(SpinnerHttpClient.getInstance(), url, charset).trim());
		}
		return getXMLData(sr);
	}
	/*
	 * Get Setting data
	 */
	public static Hashtable<String,String> getResult1( InputStream in, String charset ) throws Exception {
		// Reads the whole stream into a string first, so lines starting with "<!--" are dropped
		// and the text is trimmed before parsing. getResult2 instead hands the raw stream and
		// charset straight to the parser.
		StringReader sr = new StringReader(convertStreamToString(in, charset).trim());
		return getXMLData(sr);
	}
	/*
	 * Get Setting data
	 */
	public static Hashtable<String,String> getResult2( InputStream in, String charset ) throws Exception {
		return getXMLData(in, charset);
	}
	/**
	 * Records only leaf elements. A start tag followed directly by non-blank text and a matching
	 * end tag maps the lower-cased name to the text, and an empty element maps to "". For
	 * <root><a>1</a><b/></root>, root is followed by a start tag and gets no entry, giving {a=1,
	 * b=""}. Names are matched case-insensitively, and a repeated tag overwrites the earlier
	 * value.
	 */
	public synchronized static Hashtable<String, String> getXMLData(InputStream in, String charset) throws Exception {

		Hashtable<String, String> ht = new Hashtable<String, String>();

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		
		parser.setInput(in, charset);

		int parserEvent = parser.getEventType();
		
		while (parserEvent != XmlPullParser.END_DOCUMENT) {
	
			if (parserEvent == XmlPullParser.START_TAG) {
				
				// Value Tag를 만날때까지 Pass
				String startTag = parser.getName();
				parserEvent = parser.next();

				switch(parserEvent) {
				case XmlPullParser.START_TAG:
					// Skips the closing next() of the loop, so the nested start tag just read is
					// handled as the current event on the next pass.
					continue;
				case XmlPullParser.TEXT:				
					String value = parser.getText();
					// Whitespace-only text, such as the indentation between a parent and its first
					// child, records nothing; this is why container elements get no entry.
					if(!value.trim().equals("")) {
						// The event after the text should be the end tag. Its name is compared so
						// that text followed by some other tag is not stored.
						parserEvent = parser.next();
						String endTag = parser.getName();

						SpinnerLog.d("getXMLData >> " + endTag + " : " + value);
						
						if(startTag.equalsIgnoreCase(endTag)) 
							ht.put(endTag.toLowerCase(),value);
					}
					break;
				case XmlPullParser.END_TAG:
					String endTag = parser.getName();
	
					if(startTag.equalsIgnoreCase(endTag)) {
						// An element with no content, such as <b/> or <b></b>, is stored with an
						// empty string.
						ht.put(endTag.toLowerCase(),"");
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				}
			}
			parserEvent = parser.next();
		}

		return ht;
	}
	/**
	 * Same walk as the InputStream overload, but over text that is already decoded, so no charset
	 * is given to the parser.
	 */
	public synchronized static Hashtable<String, String> getXMLData(StringReader in) throws Exception {

		Hashtable<String, String> ht = new Hashtable<String, String>();

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		
		parser.setInput(in);

		int parserEvent = parser.getEventType();
		
		while (parserEvent != XmlPullParser.END_DOCUMENT) {
	
			if (parserEvent == XmlPullParser.START_TAG) {
				
				// Value Tag를 만날때까지 Pass
				String startTag = parser.getName();
				parserEvent = parser.next();

				switch(parserEvent) {
				case XmlPullParser.START_TAG:
					continue;
				case XmlPullParser.TEXT:				
					String value = parser.getText();
					if(!value.trim().equals("")) {
						parserEvent = parser.next();
						String endTag = parser.getName();

						SpinnerLog.d("getXMLData >> " + endTag + " : " + value);
						
						if(startTag.equalsIgnoreCase(endTag)) 
							ht.put(endTag.toLowerCase(),value);
					}
					break;
				case XmlPullParser.END_TAG:
					String endTag = parser.getName();
					
					if(startTag.equalsIgnoreCase(endTag)) {
						ht.put(endTag.toLowerCase(),"");
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				}
			}
			parserEvent = parser.next();
		}

		return ht;
	}
	
	/*
	 * Http Client 처리
	 */
	synchronized private static String getXMLFromHttp(HttpClient httpClient, String url, String charset) throws Exception {

		// Sends an empty POST through the given client and returns the decoded body, or "" when
		// the response has no entity. The cookies for this URL are copied from the WebView cookie
		// manager into a store used only for this request.
		SpinnerLog.d("getXMLFromHttp >> URL >> " + url);
		String xml = "";
		// 쿠키관련 처리
		CookieManager cm = CookieManager.getInstance();
		CookieStore cookieStore = new BasicCookieStore();
		String[] cookies = null;
		// 쿠키 매니저에서 쿠키 정보를 가져온다
		String domain = url.split("://")[1].split("/")[0];
		SpinnerLog.d("getXMLFromHttp domain:"+domain);
		try {
			if(cm.getCookie(url) != null ) {
				cookies = cm.getCookie(url).split(";");
				// 쿠키를 스플릿 해가면서 스토어에 넣는다
				for (String cookie : cookies) {
					// Each pair is split at its first "=" only, so "k=a=b" keeps "a=b" as the
					// value. Every cookie gets this URL's host as its domain and "/" as its path.
					String[] tmpCookie = cookie.trim().split("=", 2);
					BasicClientCookie basicCookie = new BasicClientCookie(tmpCookie[0],tmpCookie[1]);
				    basicCookie.setDomain(domain);
				    basicCookie.setPath("/");
				    cookieStore.addCookie(basicCookie);
				}
			}
		}catch(Exception e) {
			// A pair without "=" throws while being split. The failure is logged here, and the
			// request goes on with the cookies added before it.
			e.printStackTrace();
		}
		// 스토어에 담긴 쿠키 개수를 출력한다
		SpinnerLog.d("getXMLFromHttp CookieManager:"+cookies+",SpinnerHttpClient:"+cookieStore.getCookies().size());
		// 이렇게 만들어준 쿠키스토어를 로컬델결로 전달해준다
	    HttpContext localContext = new BasicHttpContext();
	    // The store is attached to this request's context only. Cookies the server sets land in
	    // this local store and are not copied back to CookieManager.
	    localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		HttpPost request = new HttpPost(url);
		SpinnerLog.d("getXmlFromHttp url:"+url+", request:"+request+", localContext:"+localContext);
		
		HttpResponse response = null;

		try{
			response = httpClient.execute(request, localContext);
			// After a successful call, connections whose keep-alive has run out are closed in the
			// client's pool.
			httpClient.getConnectionManager().closeExpiredConnections();
			}catch(IllegalStateException e){
				// An IllegalStateException shuts down the client's connection manager before it is
				// rethrown.
				httpClient.getConnectionManager().shutdown();
				throw e;
		}
		// 응답을 문자열로 변형해 준다
		HttpEntity entity = response.getEntity();
		if( entity != null ) {
			InputStream instream = entity.getContent();
			// convertStreamToString closes the entity stream once it has been read.
			xml =  convertStreamToString(instream, charset);
		}

		SpinnerLog.d("getXMLFromHttp >> \n" + xml);
		return xml;
	}
	/*
	 * Download 처리
	 */
	public static Hashtable<String, ArrayList<String>> getXMLDownloadData(HttpClient httpClient, String url, String charset) throws Exception {

		// Gathers tags into six lists keyed by lower-case name: rescd, resmsg and gubun from
		// inside header, and name, url and contentid from inside data. Each data element adds to
		// the lists it has tags for. Index i lines up across name, url and contentid only when
		// every data element holds all three. An empty <name/>, <url/> or <contentid/> adds "".
		// Tags outside these two sections are ignored.
		Hashtable<String, ArrayList<String>> ht = new Hashtable<String, ArrayList<String>>();

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();

		String xml = getXMLFromHttp(httpClient, url, charset).trim();

		parser.setInput(new StringReader(xml));

		int parserEvent = parser.getEventType();
		ArrayList<String> title = new ArrayList<String>();
		ArrayList<String> durl = new ArrayList<String>();
		ArrayList<String> contentid = new ArrayList<String>();
		ArrayList<String> rescd = new ArrayList<String>();
		ArrayList<String> res = new ArrayList<String>();
		ArrayList<String> gubun = new ArrayList<String>();

		while (parserEvent != XmlPullParser.END_DOCUMENT) {

			if ((parserEvent == XmlPullParser.START_TAG) &&
					(parser.getName().equalsIgnoreCase(ELEMENT_COMMON))) {

				// Value Tag를 만날때까지 Pass
				parserEvent = parser.next();
				// Consumes events up to the matching </header>, so the header's children are never
				// seen by the outer START_TAG checks.
				while (!(parserEvent == XmlPullParser.END_TAG &&
						parser.getName().equalsIgnoreCase(ELEMENT_COMMON))) {
					
					if (parserEvent == XmlPullParser.START_TAG) {

						// Value Tag를 만날때까지 Pass
						String startTag = parser.getName();
						parserEvent = parser.next();

						switch(parserEvent) {
						case XmlPullParser.START_TAG:
							continue;
						case XmlPullParser.TEXT:				
							String value = parser.getText();
							if(!value.trim().equals("")) {
								parserEvent = parser.next();
								String endTag = parser.getName();

								if(startTag.equalsIgnoreCase(endTag)) {
									if(endTag.equalsIgnoreCase("rescd")) rescd.add(value);
									else if(endTag.equalsIgnoreCase("resmsg")) res.add(value);
									else if(endTag.equalsIgnoreCase("gubun")) gubun.add(value);
								}
							}
							break;
						case XmlPullParser.END_TAG:
							String endTag = parser.getName();

							if(startTag.equalsIgnoreCase(endTag)) {
								// Only an empty resmsg is recorded as ""; an empty rescd or gubun
								// adds nothing.
								if(endTag.equalsIgnoreCase("resmsg")) res.add("");
							}
							break;
						case XmlPullParser.END_DOCUMENT:
							break;
						}
					}
					parserEvent = parser.next();
				}
			} else if ((parserEvent == XmlPullParser.START_TAG) &&
					(parser.getName().equalsIgnoreCase(ELEMENT_ITEM))){



				parserEvent = parser.next();
				while (!(parserEvent == XmlPullParser.END_TAG &&
						parser.getName().equalsIgnoreCase(ELEMENT_ITEM))) {

					if (parserEvent == XmlPullParser.START_TAG) {

						// Value Tag를 만날때까지 Pass
						String startTag = parser.getName();
						parserEvent = parser.next();

						switch(parserEvent) {
						case XmlPullParser.START_TAG:
							continue;
						case XmlPullParser.TEXT:				
							String value = parser.getText();
							if(!value.trim().equals("")) {
								parserEvent = parser.next();
								String endTag = parser.getName();

								if(startTag.equalsIgnoreCase(endTag)) {
									if(endTag.equalsIgnoreCase("name")) title.add(value);
									else if(endTag.equalsIgnoreCase("url")) durl.add(value);
									else if(endTag.equalsIgnoreCase("contentid")) contentid.add(value);
								}
							}
							break;
						case XmlPullParser.END_TAG:
							String endTag = parser.getName();

							if(startTag.equalsIgnoreCase(endTag)) {
								if(endTag.equalsIgnoreCase("name")) title.add("");
								else if(endTag.equalsIgnoreCase("url")) durl.add("");
								else if(endTag.equalsIgnoreCase("contentid")) contentid.add("");
							}
							break;
						case XmlPullParser.END_DOCUMENT:
							break;
						}
					}
					parserEvent = parser.next();
				}
			}

			parserEvent = parser.next();
		}
		// All six keys are always present, holding empty lists when a section is absent.
		ht.put("name", title);
		ht.put("url", durl);
		ht.put("contentid", contentid);
		ht.put("gubun", gubun);
		ht.put("rescd", rescd);
		ht.put("resmsg", res);


		return ht;
	}


	/*
	 * 스트림을 charset 인코딩으로 읽어 문자열로 변환한다
	 */	
	synchronized private static String convertStreamToString(InputStream in, String charset) throws Exception{
		// Decodes with the given charset line by line, and every kept line gets a trailing "\n".
		// Only an exact line prefix is skipped: an indented "  <!--" line or a comment in mid-line
		// stays. The caller's stream is closed once the end is reached.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
		// 주석("<!--")으로 시작하는 줄은 제외한다
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			if(!line.startsWith("<!--"))	sb.append(line + "\n");
		}

		in.close();
		return sb.toString();
	}

	/**
	 * Splits on div as a literal substring, not a regex, and keeps empty pieces. split("a||b",
	 * "|") gives ["a", "", "b"], and split("a,", ",") gives ["a", ""]. When div never occurs, the
	 * result is the whole string in a one-element array.
	 */
	public static String[] split(String str, String div)
	{
		String[] ret = null;
		Vector<String> vc = new Vector<String>();

		if (str.indexOf(div) != -1) {
			while(true) {
				int idx = str.indexOf(div);

				if(idx == -1) {
					vc.addElement(str);
					break;
				} else {
					vc.addElement(str.substring(0, idx));
				}
				str = str.substring(idx+div.length());
			}

			if(vc.size() > 0) {
				ret = new String[vc.size()];

				for(int i=0; i<vc.size(); i++)
					ret[i] = vc.elementAt(i);
			}			
		}
		else{
				ret = new String[1];
				ret[0] = str;			
		}
		return ret;
	}
}

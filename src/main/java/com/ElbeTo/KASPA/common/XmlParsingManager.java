/*
 * Fetches XML by HTTP GET, or reads it from a stream, and turns it into either a flat name-to-text
 * table or an XMLContents result. getXMLFromHttp runs the request and converts the body to a UTF-8
 * string through convertStreamToString, which drops lines that begin with an XML comment; both URL
 * entry points trim that string before parsing it. The getXMLData variants keep only leaf
 * elements, mapping each element name to its text. getXMLContents reads a common header block and
 * a data block into result fields and parallel lists. The synchronized methods lock on the class
 * object, so calls to them from different threads run one at a time.
 */
package com.ElbeTo.KASPA.common;

import com.ElbeTo.KASPA.down.XMLContents;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * XML 파싱 클래스.
 */
public class XmlParsingManager {

	/**
	 * Name of the element whose children hold the response header fields; it is matched without
	 * regard to case.
	 */
	private static final String KEY_ELEMENT_HEADER = "common";		// 헤더 정보
	/**
	 * Name of the element whose children carry the content items; it is matched without regard to
	 * case.
	 */
	private static final String KEY_ELEMENT_DATA = "data";		// 데이터 정보

	/** HTTP통신시 전달된 데이터 파싱하여 항목별로 분리 저장. */
	public synchronized static Hashtable<String, String> getXMLData(HttpClient httpClient,
			String url) throws Exception {
		// Only leaf elements reach the table. A start tag followed directly by non-blank text and
		// then its own end tag stores that text, and a start tag followed directly by its end tag
		// stores an empty string. A later element with the same name overwrites the earlier value,
		// and keys keep the case used in the document.
		Hashtable<String, String> ht = new Hashtable<String, String>();

		// 팩토리 생성
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();

		// Trimming removes whitespace before the first tag and the trailing newline that
		// convertStreamToString appends, since an XML declaration must be the very first thing in
		// the input.
		parser.setInput(new StringReader(getXMLFromHttp(httpClient, url).trim()));
		int parserEvent = parser.getEventType();
		String key;
		while (parserEvent != XmlPullParser.END_DOCUMENT) {
			switch (parserEvent) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				// Looks one event ahead to tell a container element from a leaf.
				parserEvent = parser.next();
				switch (parserEvent) {
				case XmlPullParser.START_TAG:
					// Continuing skips the parser.next() at the bottom of the loop, so the nested
					// start tag is handled as the current event in the next pass.
					continue;
				case XmlPullParser.TEXT:
					String value = parser.getText();
					// Blank text between tags marks a container; the loop re-enters with the TEXT
					// event, which the outer switch ignores before advancing.
					if (value.trim().equals(""))
						continue;
					// Moves past the text to the element's end tag, so <rescd>0000</rescd> stores
					// rescd -> 0000.
					parser.next();
					key = parser.getName();
					XLog.d("getXMLData >> " + key + " : " + value);
					if (name.equalsIgnoreCase(key))
						ht.put(key, value);
					break;
				case XmlPullParser.END_TAG:
					key = parser.getName();
					if (name.equalsIgnoreCase(key))
						ht.put(key, "");
					break;
				}
				break;
			}
			parserEvent = parser.next();
		}

		return ht;
	}

	/**
	 * HTTP통신시 전달된 데이터 파싱하여 항목별로 분리 저장. 헤더와 데이터 부분에서 필요한 데이터만 지정해서
	 * 사용한다.
	 */
	public static XMLContents getXMLContents(HttpClient httpClient, String url) throws Exception {
		StringReader sr = new StringReader(getXMLFromHttp(httpClient, url).trim());
		return getXMLContents(sr);
	}

	/**
	 * Walks the whole document once. At each start tag named common or data, a nested loop
	 * consumes events up to the matching end tag, and the outer loop then advances past it. The
	 * header must come before the data block, because the sid read there decides which lecture
	 * fields the data loop accepts.
	 */
	private static XMLContents getXMLContents(StringReader in) throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser(); // xml parser

		parser.setInput(in); // xml data set
		int parserEvent = parser.getEventType();
		String key;

		// Header fields start empty, so a response missing any of them still yields non-null
		// strings.
		String rescd = ""; // 통신 결과 코드
		String resmsg = ""; // 결과 데이터
		String ressid = ""; // 받은 데이터 종류
		String userid = ""; // 받은 데이터의 사용자 아이디

		// Each list grows by one per matching leaf element in document order, so the n-th entry of
		// a list comes from the n-th accepted element feeding it.
		ArrayList<String> codes = new ArrayList<String>(); // 임시. 코드 리스트
		ArrayList<String> names = new ArrayList<String>(); // 임시. 이름 리스트
		ArrayList<String> contentUrls = new ArrayList<String>(); // 컨텐츠 URL 리스트
		ArrayList<String> contnum = new ArrayList<String>(); // 콘텐츠 번호 리스트
		ArrayList<String> lectypes = new ArrayList<String>(); // 강좌 종류 리스트
		ArrayList<String> myuid = new ArrayList<String>(); // 강좌 번호 리스트

		while (parserEvent != XmlPullParser.END_DOCUMENT) {
			if (parserEvent == XmlPullParser.START_TAG
					&& parser.getName().equalsIgnoreCase(KEY_ELEMENT_HEADER)) {
				parserEvent = parser.next();
				parsing_header: while (true) {
					switch (parserEvent) {
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						parserEvent = parser.next();
						switch (parserEvent) {
						case XmlPullParser.START_TAG:
							continue parsing_header;
						case XmlPullParser.TEXT:
							String value = parser.getText();
							if (value.trim().equals(""))
								continue parsing_header;
							parser.next();
							key = parser.getName();
							// resmsg is kept only while rescd is not 0000, which depends on rescd
							// appearing before resmsg; with rescd 0000 the message stays empty. A
							// gubun element is read and discarded.
							if (name.equalsIgnoreCase(key))
								if (key.equalsIgnoreCase("rescd"))
									rescd = value;
								else if (key.equalsIgnoreCase("resmsg")
										&& !rescd.equalsIgnoreCase("0000")) {
									resmsg = value;
								} else if (key.equalsIgnoreCase("gubun"))
									;
								else if (key.equalsIgnoreCase("sid"))
									ressid = value;
								else if (key.equalsIgnoreCase("uid"))
									userid = value;
							break;
						case XmlPullParser.END_TAG:
							key = parser.getName();
							// An empty resmsg element clears any message set earlier.
							if (name.equalsIgnoreCase(key)
									&& key.equalsIgnoreCase("resmsg"))
								resmsg = "";
							break;
						}
						break;
					case XmlPullParser.END_TAG:
						// Reaching </common> ends the header loop; end tags of inner elements fall
						// through and are skipped.
						if (parser.getName().equalsIgnoreCase(KEY_ELEMENT_HEADER))
							break parsing_header;
					}
					parserEvent = parser.next();
				}
			} else if (parserEvent == XmlPullParser.START_TAG
					&& parser.getName().equalsIgnoreCase(KEY_ELEMENT_DATA)) {
				parserEvent = parser.next();
				parsing_body: while (true) {
					switch (parserEvent) {
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						parserEvent = parser.next();
						switch (parserEvent) {
						case XmlPullParser.START_TAG:
							continue parsing_body;
						case XmlPullParser.TEXT:
							String value = parser.getText();
							if (value.trim().equals(""))
								continue parsing_body;
							parser.next();
							key = parser.getName();
							// content_id and lecture_code both feed codes, and content_name and
							// lecture_name both feed names. When sid is X000F04, the lecture_code,
							// lecture_name and my_uid elements are dropped, so only content
							// entries fill those lists.
							if (name.equalsIgnoreCase(key))
								if (key.equalsIgnoreCase("content_id"))
									codes.add(value);
								else if (key.equalsIgnoreCase("content_name"))
									names.add(value);
								else if (key.equalsIgnoreCase("display_no"))
									contnum.add(value);
								else if (!ressid.equals("X000F04")
										&& key.equalsIgnoreCase("lecture_code"))
									codes.add(value);
								else if (!ressid.equals("X000F04")
										&& key.equalsIgnoreCase("lecture_name"))
									names.add(value);
								else if (!ressid.equals("X000F04")
										&& key.equalsIgnoreCase("my_uid"))
									myuid.add(value);
								else if (key.equalsIgnoreCase("url"))
									contentUrls.add(value);
								else if (key.equalsIgnoreCase("lecture_type"))
									lectypes.add(value);
							break;
						case XmlPullParser.END_TAG:
							key = parser.getName();
							// Empty content_id, content_name or url elements add an empty string,
							// so later entries of those lists keep their positions.
							if (name.equalsIgnoreCase(key))
								if (key.equalsIgnoreCase("content_id"))
									codes.add("");
								else if (key.equalsIgnoreCase("content_name"))
									names.add("");
								else if (key.equalsIgnoreCase("url"))
									contentUrls.add("");
						}
						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equalsIgnoreCase(KEY_ELEMENT_DATA))
							break parsing_body;
					}
					parserEvent = parser.next();
				}
			}
			parserEvent = parser.next();
		}
		
		in.close();

		String type;
		// A sid of X000F02 or X000F03 gives type D; every other sid, including a missing one,
		// gives X.
		if (ressid.equals("X000F02") || ressid.equals("X000F03"))
			type = "D";
		else
			type = "X";
		XMLContents datas = new XMLContents(userid, rescd, resmsg, type, codes, names, myuid, 
				contentUrls, contnum, lectypes);
		return datas;
	}

	/**
	 * 실제 HTTP 처리부분. 응답값을 리턴한다.
	 */
	private synchronized static String getXMLFromHttp(HttpClient httpClient, String url) throws Exception {

		XLog.d("getXMLFromHttp >> URL >> " + url);

		InputStream instream = null;
		String result = "";

		HttpGet request = new HttpGet(url);
		HttpResponse response = httpClient.execute(request);
		// Pruning expired connections on each request keeps the shared client's pool from holding
		// stale sockets.
		httpClient.getConnectionManager().closeExpiredConnections();
		HttpEntity entity = response.getEntity();
		// With no entity, the method returns an empty string.
		if (entity != null) {
			instream = entity.getContent();
			result = convertStreamToString(instream);
		}

		XLog.d("getXMLFromHttp >> \n" + result);

		return result;
	}

	/**
	 * 데이터 스트림 처리부분.
	 * 
	 * @throws Exception
	 */
	private synchronized static String convertStreamToString(InputStream is)
			throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				"utf-8"));
		StringBuilder sb = new StringBuilder();
		String line = null;
		// 주석으로 시작하는 줄은 제외
		while ((line = reader.readLine()) != null) {
			// Only lines whose first characters are <!-- are dropped; an indented comment line, or
			// the remaining lines of a comment spanning several lines, is kept.
			if (!line.startsWith("<!--"))
				sb.append(line + "\n");
		}
		// The caller's stream is closed here, so it cannot be read again afterwards.
		is.close();
		return sb.toString();
	}

	public static Hashtable<String, String> getResult2(InputStream is,
			String encoding) throws Exception {
		// Delegates to the stream overload of getXMLData with the same encoding.
		return getXMLData(is, encoding);
	}

	public synchronized static Hashtable<String, String> getXMLData(
			InputStream in, String encoding) throws Exception {
		// Follows the same leaf-element rules as the URL variant, but the parser decodes the
		// stream with the given encoding and keys are lowercased, so <RESCD> and <rescd> share one
		// entry.
		Hashtable<String, String> ht = new Hashtable<String, String>();

		// 팩토리 생성
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();

		parser.setInput(in, encoding);
		int parserEvent = parser.getEventType();
		String key;
		while (parserEvent != XmlPullParser.END_DOCUMENT) {
			switch (parserEvent) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				parserEvent = parser.next();
				switch (parserEvent) {
				case XmlPullParser.START_TAG:
					continue;
				case XmlPullParser.TEXT:
					String value = parser.getText();
					if (value.trim().equals(""))
						continue;
					parser.next();
					key = parser.getName();

					XLog.d("getXMLData >> " + key + " : " + value);
					if (name.equalsIgnoreCase(key))
						ht.put(key.toLowerCase(), value);
					break;
				case XmlPullParser.END_TAG:
					key = parser.getName();
					if (name.equalsIgnoreCase(key))
						ht.put(key.toLowerCase(), "");
					break;
				}
				break;
			}
			parserEvent = parser.next();
		}
		return ht;
	}
}

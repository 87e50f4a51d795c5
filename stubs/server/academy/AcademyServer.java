/*
 * Stand-in for the academy service under http://www.academy.example/smartapp, which this project
 * cannot have. It is an HTTP server on this machine that the app reaches as its proxy
 * (http.proxyHost/http.proxyPort). Every answer is computed from the data file academy.tsv and
 * from what the app has sent: sign-in, the user's lectures and their contents, the content info
 * with the position last saved by a learning report, the learning reports themselves, and the
 * media, a blank body of the content's size. For the LibSpinner library's screens it also answers
 * the version check, the sign-in page (its result inside <ocu>) and the content info.
 */
package academy;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AcademyServer {
	static final String OK = "0000";
	static final String MEDIA = "/smartapp/media/";

	final Map<String, String> passwords = new HashMap<>();
	/** user → lectures the user holds: {code, my_uid, type, name} */
	final Map<String, List<String[]>> lectures = new HashMap<>();
	/** package code → its lectures: {code, name} */
	final Map<String, List<String[]>> parts = new HashMap<>();
	/** lecture code → its contents: {content id, display no, size, name} */
	final Map<String, List<String[]>> contents = new LinkedHashMap<>();
	/** user + "|" + content id → end position of the last learning report */
	public final Map<String, String> positions = new ConcurrentHashMap<>();
	/** user + "|" + content id → learning seconds reported */
	public final Map<String, Integer> learningTime = new ConcurrentHashMap<>();
	/** The app versions that the version check gives: below essential an update is a must. */
	public String essentialVer, recentVer, appUrl;

	private HttpServer server;

	public AcademyServer(File data) throws IOException {
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			}
			String[] f = line.split("\t");
			switch (f[0]) {
			case "user":
				passwords.put(f[1], f[2]);
				break;
			case "lecture":
				lectures.computeIfAbsent(f[1], k -> new ArrayList<>()).add(new String[] { f[2], f[3], f[4], f[5] });
				break;
			case "part":
				parts.computeIfAbsent(f[1], k -> new ArrayList<>()).add(new String[] { f[2], f[3] });
				break;
			case "content":
				contents.computeIfAbsent(f[1], k -> new ArrayList<>()).add(new String[] { f[2], f[3], f[4], f[5] });
				break;
			case "version":
				essentialVer = f[1];
				recentVer = f[2];
				appUrl = f[3];
				break;
			default:
				throw new IOException("unknown record: " + line);
			}
		}
	}

	/** Starts on a free port of this machine, and points the JVM's HTTP proxy at it. */
	public AcademyServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		if (path.startsWith(MEDIA)) {
			media(ex, path.substring(MEDIA.length()));
			return;
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		String body = answer(name, q, "http://" + ex.getRequestHeaders().getFirst("Host"));
		if (body == null) {
			send(ex, 404, new byte[0], "text/plain");
		} else if (name.equals("spinner-login.php")) {
			send(ex, 200, ("<html><body><ocu>" + body + "</ocu></body></html>\n").getBytes(StandardCharsets.UTF_8),
					"text/html; charset=utf-8");
		} else {
			send(ex, 200, ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<response>\n" + body + "</response>\n")
					.getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
		}
	}

	/** The XML body for a page, or null for a page that this service does not have. */
	String answer(String page, Map<String, String> q, String host) {
		String uid = q.getOrDefault("uid", "");
		String sid = q.getOrDefault("sid", "");
		switch (page) {
		case "login.php":
			if (!passwords.containsKey(uid)) {
				return common("1001", "등록되지 않은 아이디입니다.", sid, uid);
			}
			if (!passwords.get(uid).equals(q.getOrDefault("pwd", ""))) {
				return common("1002", "비밀번호가 일치하지 않습니다.", sid, uid);
			}
			return common(OK, "정상", sid, uid);
		case "mypage.php":
			if (!passwords.containsKey(uid)) {
				return common("1001", "등록되지 않은 아이디입니다.", sid, uid);
			}
			StringBuilder sb = new StringBuilder();
			for (String[] l : lectures.getOrDefault(uid, new ArrayList<>())) {
				sb.append(lecture(l[0], l[3], l[1], l[2]));
			}
			return common(OK, "정상", sid, uid) + data(sb);
		case "mypage-viewpack.php": {
			String[] pack = held(uid, q.get("lecture_code"), q.get("my_uid"));
			if (pack == null || !"2".equals(pack[2])) {
				return common("2001", "수강 중인 강좌가 아닙니다.", sid, uid);
			}
			StringBuilder items = new StringBuilder();
			for (String[] p : parts.get(pack[0])) {
				items.append(lecture(p[0], p[1], pack[1], "1"));
			}
			return common(OK, "정상", sid, uid) + data(items);
		}
		case "mypage-view.php": {
			if (held(uid, q.get("lecture_code"), q.get("my_uid")) == null) {
				return common("2001", "수강 중인 강좌가 아닙니다.", sid, uid);
			}
			StringBuilder items = new StringBuilder();
			for (String[] c : contents.getOrDefault(q.get("lecture_code"), new ArrayList<>())) {
				items.append("<item><content_id>").append(c[0]).append("</content_id><content_name>").append(esc(c[3]))
						.append("</content_name><display_no>").append(c[1]).append("</display_no></item>\n");
			}
			return common(OK, "정상", sid, uid) + data(items);
		}
		case "mypage-check.php":
			if (held(uid, q.get("content_id"), q.get("my_uid")) == null) {
				return common("2001", "수강 중인 강좌가 아닙니다.", sid, uid);
			}
			return common(OK, "정상", sid, uid);
		case "mypage-mov.php": {
			String[] c = content(uid, q.get("lecture_code"), q.get("my_uid"), q.get("content_id"));
			if (c == null) {
				return common("2002", "콘텐츠 정보가 없습니다.", sid, uid);
			}
			return common(OK, "정상", sid, uid) + "<data><content_id>" + c[0] + "</content_id><content_name>" + esc(c[3])
					+ "</content_name><position>" + positions.getOrDefault(uid + "|" + c[0], "00:00:00")
					+ "</position><content_url>" + host + MEDIA + c[0] + ".mp4</content_url></data>\n";
		}
		case "studyProcess.php": {
			String[] c = content(uid, q.get("lecture_code"), q.get("my_uid"), q.get("content_id"));
			if (c == null) {
				return common("2002", "콘텐츠 정보가 없습니다.", sid, uid);
			}
			positions.put(uid + "|" + c[0], q.getOrDefault("endposition", "00:00:00"));
			learningTime.merge(uid + "|" + c[0], Integer.parseInt(q.getOrDefault("learningtime", "0")), Integer::sum);
			return common(OK, "정상", sid, uid);
		}
		case "spinner-version.php":
			return "<rcd>00</rcd><essentialver>" + essentialVer + "</essentialver><recentver>" + recentVer
					+ "</recentver><essentialmsg>필수 업데이트가 있습니다.</essentialmsg><optionalmsg>새 버전이 있습니다."
					+ "</optionalmsg><appurl>" + esc(appUrl) + "</appurl>\n";
		case "spinner-login.php": {
			String id = q.getOrDefault("userid", "");
			if (!passwords.containsKey(id)) {
				return "<res><rcd>1001</rcd><rmsg>등록되지 않은 아이디입니다.</rmsg></res>";
			}
			if (!passwords.get(id).equals(q.getOrDefault("password", ""))) {
				return "<res><rcd>1002</rcd><rmsg>비밀번호가 일치하지 않습니다.</rmsg></res>";
			}
			return "<res><rcd>0000</rcd><rmsg>정상</rmsg></res>";
		}
		case "spinner-content.php": {
			String code = q.get("lecture_code");
			String[] c = content(uid, code, null, q.get("content_id"));
			if (c == null) {
				return "<rescd>2</rescd><resmsg>콘텐츠 정보가 없습니다.</resmsg>\n";
			}
			String save = host + "/smartapp/studyProcess.php?sid=X000F07&uid=" + uid + "&content_id=" + c[0]
					+ "&lecture_code=" + code;
			return "<rescd>0</rescd><contentid>" + c[0] + "</contentid><contenturl>" + host + MEDIA + c[0]
					+ ".mp4</contenturl><position>" + positions.getOrDefault(uid + "|" + c[0], "00:00:00")
					+ "</position><issave>Y</issave><saveurl>" + esc(save) + "</saveurl><saveinterval>0</saveinterval><uid>"
					+ esc(uid) + "</uid><contentname>" + esc(c[3]) + "</contentname><type>V</type><data1>"
					+ esc(held(uid, code, null)[3]) + "</data1><data2></data2><data3></data3>\n";
		}
		default:
			return null;
		}
	}

	/**
	 * The lecture the user holds under this code, directly or through a package, as {code, my_uid,
	 * type, name}; a given my_uid must match. Null when the user holds no such lecture.
	 */
	String[] held(String uid, String code, String myUid) {
		for (String[] l : lectures.getOrDefault(uid, new ArrayList<>())) {
			if (myUid != null && !myUid.isEmpty() && !myUid.equals(l[1])) {
				continue;
			}
			if (l[0].equals(code)) {
				return l;
			}
			for (String[] p : parts.getOrDefault(l[0], new ArrayList<>())) {
				if (p[0].equals(code)) {
					return new String[] { p[0], l[1], "1", p[1] };
				}
			}
		}
		return null;
	}

	/** A content of a lecture that the user holds, or null. */
	String[] content(String uid, String code, String myUid, String contentId) {
		if (held(uid, code, myUid) == null) {
			return null;
		}
		for (String[] c : contents.getOrDefault(code, new ArrayList<>())) {
			if (c[0].equals(contentId)) {
				return c;
			}
		}
		return null;
	}

	private void media(HttpExchange ex, String file) throws IOException {
		for (List<String[]> list : contents.values()) {
			for (String[] c : list) {
				if (file.equals(c[0] + ".mp4")) {
					send(ex, 200, new byte[Integer.parseInt(c[2])], "video/mp4");
					return;
				}
			}
		}
		send(ex, 404, new byte[0], "text/plain");
	}

	static String common(String rescd, String resmsg, String sid, String uid) {
		return "<common><rescd>" + rescd + "</rescd><resmsg>" + esc(resmsg) + "</resmsg><sid>" + esc(sid)
				+ "</sid><uid>" + esc(uid) + "</uid></common>\n";
	}

	static String data(StringBuilder items) {
		return "<data>\n" + items + "</data>\n";
	}

	static String lecture(String code, String name, String myUid, String type) {
		return "<item><lecture_code>" + code + "</lecture_code><lecture_name>" + esc(name) + "</lecture_name><my_uid>"
				+ myUid + "</my_uid><lecture_type>" + type + "</lecture_type></item>\n";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}

package kr.co.elroNix.LibSpinnerCom.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * 앱 공통 유틸리티
 */
public class AppUtil {
	/**
	 * Characters that stay as they are in a URL: letters, digits, the reserved delimiters and "%",
	 * so an already escaped URL keeps its escapes.
	 */
	private static final String URL_SAFE = "-._~:/?#[]@!$&'()*+,;=%";

	/**
	 * "HH:MM:SS" 형식의 시간을 밀리초로 바꾼다. For example, "00:01:30" gives 90000; empty or
	 * unreadable text gives 0.
	 */
	public static int strToDate(String time) {
		int seconds = 0;
		if (time == null || time.trim().length() == 0) {
			return 0;
		}
		try {
			for (String part : time.trim().split(":")) {
				seconds = seconds * 60 + Integer.parseInt(part.trim());
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return seconds * 1000;
	}

	/**
	 * 기본 AlertDialog.Builder를 만든다. A null title or message is left out.
	 */
	public static AlertDialog.Builder getDefaultAlertDialogBuilder(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		return builder;
	}

	/**
	 * 앱을 종료한다: the activity closes, the application lets go of its resources and the
	 * process ends.
	 */
	public static void endProcess(Application app, Activity act) {
		act.moveTaskToBack(true);
		act.finish();
		app.onTerminate();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * URL에 쓸 수 없는 문자(공백, 한글 등)를 UTF-8 %인코딩한다. "http://h/a b.mp4" gives
	 * "http://h/a%20b.mp4".
	 */
	public static String encodeUrl(String url) {
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xff);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || URL_SAFE.indexOf(c) >= 0) {
				sb.append(c);
			} else {
				sb.append(String.format("%%%02X", b & 0xff));
			}
		}
		return sb.toString();
	}
}

package kr.co.elroNix.LibSpinnerCom.com;

import java.util.Calendar;

/**
 * 날짜/시간 유틸리티
 */
public class DateUtil {
	/**
	 * 오늘 0시부터 지금까지의 초. For example, 10:00:05 gives 36005.
	 */
	public static int todaySeconds() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
	}

	/**
	 * 현재 시각을 format에 맞춰 돌려준다. YYYY is the year, MM the month, DD the day, HH the hour,
	 * NN the minute and SS the second, each zero-padded: "YYYYMMDDHHNNSS" gives e.g.
	 * "20240131235959".
	 */
	public static String getDate(String format) {
		Calendar c = Calendar.getInstance();
		return format.replace("YYYY", String.format("%04d", c.get(Calendar.YEAR)))
				.replace("MM", String.format("%02d", c.get(Calendar.MONTH) + 1))
				.replace("DD", String.format("%02d", c.get(Calendar.DAY_OF_MONTH)))
				.replace("HH", String.format("%02d", c.get(Calendar.HOUR_OF_DAY)))
				.replace("NN", String.format("%02d", c.get(Calendar.MINUTE)))
				.replace("SS", String.format("%02d", c.get(Calendar.SECOND)));
	}
}

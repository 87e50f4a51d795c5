/*
 * Static string helpers: reversible escaping of characters that file names forbid, a lossy variant
 * for paths, splitting on a literal delimiter, padding to a fixed width, turning seconds into
 * clock text, and two InputFilters for text fields. filteringFileName and returnFileName form a
 * pair that maps each forbidden character to a caret code from ^01 to ^10 and back. The file-name
 * and path methods log the value through SpinnerLog before and after the change, and pass a null
 * straight back.
 */
package kr.co.elroNix.LibSpinnerCom.com;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.Vector;
import java.util.regex.Pattern;

/**************************************************
 * 문자열 관련해서 편의기능을 제공하는 클래스
 ************************************************/
public class StringUtil {

	/*************************************
	 * 유효한 파일명으로 반환하시는 메소드
	 *
	 * @param name
	 * @param isDir
	 * @return
	 ************************************/
	public static String filteringFileName(String name, boolean isDir) {
		SpinnerLog.i("      before      name:" + name);

		if(name!=null){
			// When isDir is true the slash is kept, so the result can still hold path separators;
			// otherwise "a/b" becomes "a^01b".
			if (!isDir && name.contains("/"))
				name = name.replace("/", "^01");
			
			if (name.contains("|"))
				name = name.replace("|", "^02");
			
			if (name.contains("\\"))
				name = name.replace("\\", "^03");
			
			if (name.contains("<"))
				name = name.replace("<", "^04");
			
			if (name.contains(">"))
				name = name.replace(">", "^05");
			
			if (name.contains(":"))
				name = name.replace(":", "^06");
			
			if (name.contains(";"))
				name = name.replace(";", "^07");
			
			if (name.contains("?"))
				name = name.replace("?", "^08");
			
			if (name.contains("*"))
				name = name.replace("*", "^09");
			
			if (name.contains("\""))
				name = name.replace("\"", "^10");
			
			// Only one trailing space is dropped, so "a  " comes back as "a ".
			if (name.endsWith(" ")) {
				name = name.substring(0, name.length() - 1);
			}
			SpinnerLog.i("      after       name:" + name + ", length:" + name.length());
		}
		return name;
	}

	/*************************************
	 * 파일명을 원래대로 복원하시는 메소드
	 *
	 * @param name
	 * @return
	 ************************************/
	public static String returnFileName(String name){
		SpinnerLog.i("      before      name:" + name);

		if(name!=null){
			// Undoes filteringFileName code by code; ^01 turns back into '/' whatever isDir was at
			// escape time.
			if (name.contains("^01"))
				name = name.replace("^01", "/");

			if (name.contains("^02"))
				name = name.replace("^02", "|");

			if (name.contains("^03"))
				name = name.replace("^03", "\\");

			if (name.contains("^04"))
				name = name.replace("^04", "<");

			if (name.contains("^05"))
				name = name.replace("^05", ">");

			if (name.contains("^06"))
				name = name.replace("^06", ":");

			if (name.contains("^07"))
				name = name.replace("^07", ";");

			if (name.contains("^08"))
				name = name.replace("^08", "?");

			if (name.contains("^09"))
				name = name.replace("^09", "*");

			if (name.contains("^10"))
				name = name.replace("^10", "\"");

			SpinnerLog.i("      after       name:" + name + ", length:" + name.length());
		}
		return name;
	}
	
	/*************************************
	 * 유효한 파일경로로 반환하시는 메소드
	 *
	 * @param path
	 * @param isDir
	 * @return
	 ************************************/
	public static String filteringFilePath(String path, boolean isDir){
		SpinnerLog.i("      before      path:" + path);

		if(path!=null){
			// Unlike filteringFileName this cannot be undone: characters become look-alikes or are
			// deleted, for example "a:b?.txt" becomes "a-b.txt" and "x<1>" becomes "x(1)".
			if (!isDir && path.contains("/"))
				path = path.replace("/", ",");
			
			if (path.contains("|"))
				path = path.replace("|", "");
			
			if (path.contains("\\"))
				path = path.replace("\\", ",");
			
			if (path.contains("<"))
				path = path.replace("<", "(");
			
			if (path.contains(">"))
				path = path.replace(">", ")");
			
			if (path.contains(":"))
				path = path.replace(":", "-");
			
			if (path.contains(";"))
				path = path.replace(";", "");
			
			if (path.contains("?"))
				path = path.replace("?", "");
			
			if (path.contains("*"))
				path = path.replace("*", "");
			
			if (path.contains("\""))
				path = path.replace("\"", "'");
			
			if (path.endsWith(" ")) {
				path = path.substring(0, path.length() - 1);
			}
			SpinnerLog.i("      after       path:" + path + ", length:" + path.length());
		}
		return path;
	}

	/***********************************************************************
	 * 문자열을 구분자 delemiter를 기준으로 분리하는 메소드(String 자료형)
	 *
	 * @param text
	 * @param delemiter
	 * @return
	 **********************************************************************/
	public static String [] split(String text, String delemiter){
		// Splits on the literal delimiter, not a regex, and keeps empty pieces: split("a,,b", ",")
		// gives {"a", "", "b"}, and "a," gives {"a", ""}.
		String [] ret = null;
		Vector<String> vc = new Vector<String>();
		int idx = 0;

		// Text without the delimiter comes back as a one-element array holding the whole text.
		if(text.indexOf(delemiter) != -1){
			do{
				idx = text.indexOf(delemiter);
				if(idx == -1){
					vc.addElement(text);
					if(vc.size()>0){
						ret = new String[vc.size()];
						for(int i=0; i<vc.size(); i++){
							ret[i] = vc.elementAt(i);
						}
					}
					break;
				}
				else {
					vc.addElement(text.substring(0, idx));
					text = text.substring(idx+delemiter.length());
				}
			} while(true);
		}
		else {
			ret = new String[]{text};
		}

		return ret;
	}

	/**************************************************************************************
	 * 문자열이 length와 같아지도록 0을 붙이거나, 왼쪽에서부터 문자열을 잘라내는 메소드
	 *
	 * @param value
	 * @param length
	 * @return
	 */
	public static String getLengthFormat(String value, int length){
		String source = value;
		String temp = "";
		int iLen = 0;
		// Pads with leading zeros or keeps the rightmost length characters: ("7", 3) gives "007"
		// and ("12345", 3) gives iLen 2 and "345".
		if(source.length() < length){
			for(int i=0; i<length - source.length(); i++){
				temp += "0";
			}
			temp += source;
			return temp;
		} else if(source.length() > length) {
			iLen = source.length() - length;
			temp = source.substring(iLen, source.length());
			return temp;
		} else {
			return source;
		}

	}
	
	/************************************************************
	 * 문자열의 bytes수가 length와 같아지도록 *을 붙이거나 잘라내는 메소드
	 *
	 * @param source
	 * @param length
	 * @return
	 */
	public static String getNullFormat(String source, int length){
		String temp = "";
		// Length is counted in bytes of the platform default charset, so multi-byte text needs
		// fewer pad characters than its character count suggests; ("ab", 4) gives "**ab".
		int len = source.getBytes().length;

		if(len < length){
			for(int i=0; i<length-len; i++){
				temp += "*";
			}
			temp += source;
			return temp;
		}
		else if(len > length){
			// Truncation keeps the leftmost length bytes, the opposite end from getLengthFormat,
			// and decodes them back with the default charset.
			byte[] bytes = new byte[length];
			System.arraycopy(source.getBytes(), 0, bytes, 0, length);
			return new String(bytes);
		}
		else {
			return source;
		}
	}

	/*****************************************************
	 * 초단위 시간을 시, 분, 초로 나누어 format 문자열로 변환하는 메소드
	 *
	 * @param totalSeconds
	 * @param format
	 * @return
	 ****************************************************/
	public static String timeFormat(int totalSeconds, String format) {
		int seconds;
		int minutes;
		int hours;
		String retStr;
		try {
			// 3725 seconds gives 5 seconds, 125 % 60... more exactly (3725 % 3600) / 60 = 2
			// minutes, and 1 hour; format receives them in the order hours, minutes, seconds.
			seconds = totalSeconds % 60;
			minutes = (totalSeconds % 3600) / 60;
			hours = totalSeconds / 3600;
			retStr = String.format(format, hours, minutes, seconds);
        } catch (Exception e) {
			e.printStackTrace();
        	// If the format rejects the values it is retried with three zeros; a format that fails
        	// again throws out of this method.
        	retStr = String.format(format, 0, 0, 0);
        }	
		return retStr;
	}

	/***********************************************************
	 * 입력값 받는 곳에서 사용되는 Alpha, Numeric Filter
	 **********************************************************/
	static public InputFilter filterAlphaNum = new InputFilter() {
	    public CharSequence filter(CharSequence source, int start, int end,
	            Spanned dest, int dstart, int dend) {
	        // The whole inserted source must be lowercase ASCII letters or digits, else "" rejects
	        // it and null keeps it as typed; a deletion arrives as an empty source, and returning
	        // "" still lets it through.
	        Pattern ps = Pattern.compile("^[a-z0-9]+$");
	        if (!ps.matcher(source).matches()) {
	            return "";
	        }
	        return null;
	    }
	};

	/***********************************************************
	 * 입력값 받는 곳에서 사용되는 Hangle Filter
	 **********************************************************/
	static public InputFilter filterKor = new InputFilter() {
	    public CharSequence filter(CharSequence source, int start, int end,
	            Spanned dest, int dstart, int dend) {
	        // Accepts only Hangul compatibility consonants (U+3131 to U+314E) and complete Hangul
	        // syllables; vowel jamo and every non-Hangul character are rejected.
	        Pattern ps = Pattern.compile("^[\u3131-\u314e\uac00-\ud7a3]+$");
	        if (!ps.matcher(source).matches()) {
	            return "";
	        }
	        return null;
	    }
	};
}

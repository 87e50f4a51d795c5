/*
 * Hashes text with SHA-1 over its UTF-8 bytes and writes the 20-byte digest as 40 lowercase hex
 * digits.
 */
package kr.co.elroNix.LibSpinnerCom.com;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 해시 유틸리티
 */
public class Sha1Util {
	/**
	 * UTF-8 문자열의 SHA-1 해시를 소문자 16진수 40자로 돌려준다.
	 */
	public static String getHashHexString(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
				// The mask gives 0 to 255, so each byte gives exactly two digits; for example 0x0a
				// gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

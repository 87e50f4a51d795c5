/*
 * Checks the Hangul input filter: returning null keeps the typed text, while an empty string drops
 * it, so syllables across the range and a bare jamo pass and a Latin letter is removed.
 */
package kr.co.elroNix.LibSpinnerCom.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringUtilTest {
	@Test
	public void hangulFilterTakesEverySyllableAndRefusesLatin() {
		for (String s : new String[] { "가", "희", "힣", "ㅎ" }) {
			assertNull(s, StringUtil.filterKor.filter(s, 0, 1, null, 0, 0));
		}
		assertEquals("", StringUtil.filterKor.filter("a", 0, 1, null, 0, 0));
	}
}

package com.braravex.irib.light;

import static org.junit.Assert.assertEquals;

import com.braravex.irib.light.common.DariGlyphUtils;

import org.junit.Test;

public class DariGlyphUtilsTest {

	@Test
	public void lettersTakeTheFormOfTheirPlaceInTheWord() {
		// بسم: initial, medial, final
		assertEquals("\uFE91\uFEB4\uFEE2", DariGlyphUtils.reshapeText("\u0628\u0633\u0645"));
		// پیام: Persian پ and ی, initial and medial
		assertEquals("\uFB58\uFBFF\uFE8E\uFEE1", DariGlyphUtils.reshapeText("\u067E\u06CC\u0627\u0645"));
		// گچ
		assertEquals("\uFB94\uFB7B", DariGlyphUtils.reshapeText("\u06AF\u0686"));
	}

	@Test
	public void rightJoiningLettersEndTheJoinedRun() {
		// ایران: ا and ر join only the letter before them
		assertEquals("\uFE8D\uFBFE\uFEAE\uFE8D\uFEE5", DariGlyphUtils.reshapeText("\u0627\u06CC\u0631\u0627\u0646"));
		// ء joins neither way
		assertEquals("\uFE8F\uFE80\uFE8F", DariGlyphUtils.reshapeText("\u0628\u0621\u0628"));
	}

	@Test
	public void lamAlefBecomesOneLigature() {
		assertEquals("\uFEFB", DariGlyphUtils.reshapeText("\u0644\u0627"));
		// سلام: the ligature in its final form after a joining letter
		assertEquals("\uFEB3\uFEFC\uFEE1", DariGlyphUtils.reshapeText("\u0633\u0644\u0627\u0645"));
		// بلأ لإ لآ: the hamza and madda forms
		assertEquals("\uFE91\uFEF8 \uFEF9 \uFEF5", DariGlyphUtils.reshapeText("\u0628\u0644\u0623 \u0644\u0625 \u0644\u0622"));
	}

	@Test
	public void otherCharactersAreLeftAsTheyAre() {
		assertEquals("v2.0 (\uFEB3\uFEFC\uFEE1) 10%", DariGlyphUtils.reshapeText("v2.0 (\u0633\u0644\u0627\u0645) 10%"));
	}
}

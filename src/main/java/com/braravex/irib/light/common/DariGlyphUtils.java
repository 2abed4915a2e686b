package com.braravex.irib.light.common;

/**
 * Writes Persian (Dari) text as the presentation forms that a renderer shows, so that text drawn
 * letter by letter still reads joined. The order of the text is kept.
 */
public class DariGlyphUtils {

	/** The shaped letters: U+0621 to U+063A, U+0641 to U+064A, then پ چ ژ ک گ ی. */
	private static final String LETTERS = "\u0621\u0622\u0623\u0624\u0625\u0626\u0627\u0628\u0629\u062A"
			+ "\u062B\u062C\u062D\u062E\u062F\u0630\u0631\u0632\u0633\u0634\u0635\u0636\u0637\u0638"
			+ "\u0639\u063A\u0641\u0642\u0643\u0644\u0645\u0646\u0647\u0648\u0649\u064A"
			+ "\u067E\u0686\u0698\u06A9\u06AF\u06CC";

	/**
	 * The isolated form of each letter above; its final, initial and medial forms follow it in
	 * that order.
	 */
	private static final String ISOLATED = "\uFE80\uFE81\uFE83\uFE85\uFE87\uFE89\uFE8D\uFE8F\uFE93\uFE95"
			+ "\uFE99\uFE9D\uFEA1\uFEA5\uFEA9\uFEAB\uFEAD\uFEAF\uFEB1\uFEB5\uFEB9\uFEBD\uFEC1\uFEC5"
			+ "\uFEC9\uFECD\uFED1\uFED5\uFED9\uFEDD\uFEE1\uFEE5\uFEE9\uFEED\uFEEF\uFEF1"
			+ "\uFB56\uFB7A\uFB8A\uFB8E\uFB92\uFBFC";

	/** Letters that join only the letter before them (isolated and final forms only). */
	private static final String RIGHT_JOINING = "\u0622\u0623\u0624\u0625\u0627\u0629\u062F\u0630\u0631"
			+ "\u0632\u0648\u0649\u0698";

	private static final char HAMZA = '\u0621';
	private static final char LAM = '\u0644';

	/** آ أ إ ا after lam: their ligatures start at U+FEF5, isolated then final. */
	private static final String LAM_ALEF = "\u0622\u0623\u0625\u0627";

	public static String reshapeText(String text) {
		StringBuilder shaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char letter = text.charAt(i);
			int index = LETTERS.indexOf(letter);
			if (index < 0) {
				shaped.append(letter);
				continue;
			}
			boolean joinsBefore = letter != HAMZA && i > 0 && formCount(text.charAt(i - 1)) == 4;
			int ligature = letter == LAM && i + 1 < text.length() ? LAM_ALEF.indexOf(text.charAt(i + 1)) : -1;
			if (ligature >= 0) {
				shaped.append((char) (0xFEF5 + 2 * ligature + (joinsBefore ? 1 : 0)));
				i++;
				continue;
			}
			boolean joinsAfter = formCount(letter) == 4 && i + 1 < text.length()
					&& formCount(text.charAt(i + 1)) > 1;
			shaped.append((char) (ISOLATED.charAt(index) + (joinsBefore ? 1 : 0) + (joinsAfter ? 2 : 0)));
		}
		return shaped.toString();
	}

	/** 0 for a character that is not shaped, 1 for hamza, 2 for a right-joining letter, else 4. */
	private static int formCount(char letter) {
		if (LETTERS.indexOf(letter) < 0)
			return 0;
		if (letter == HAMZA)
			return 1;
		return RIGHT_JOINING.indexOf(letter) >= 0 ? 2 : 4;
	}
}

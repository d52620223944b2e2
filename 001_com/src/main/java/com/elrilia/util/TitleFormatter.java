/*
 * needsFormat tells whether format would change a label. format replaces line breaks with spaces
 * and trims spaces from both ends.
 */
package com.elrilia.util;

/**
 * Makes an app label fit one icon label line: line breaks become spaces, and the spaces
 * (no-break spaces too) around the text go.
 */
public class TitleFormatter {

	public static boolean needsFormat(String title) {
		if (title == null || title.length() == 0) {
			return false;
		}
		return title.indexOf('\n') >= 0 || title.indexOf('\r') >= 0
				|| isSpace(title.charAt(0)) || isSpace(title.charAt(title.length() - 1));
	}

	public static String format(String title) {
		// \r\n is replaced first so it becomes one space, not two; " Mail\r\nApp\n" ends as "Mail
		// App".
		String text = title.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ');
		int start = 0;
		int end = text.length();
		while (start < end && isSpace(text.charAt(start))) {
			start++;
		}
		while (end > start && isSpace(text.charAt(end - 1))) {
			end--;
		}
		return text.substring(start, end);
	}

	private static boolean isSpace(char c) {
		// Character.isWhitespace is false for the no-break space, so that character is tested on
		// its own.
		return c == '\u00a0' || Character.isWhitespace(c);
	}
}

/*
 * Static helpers. parseValue and parseState turn preference strings into 1, 0, a number or -1.
 * encryptFile and decryptFile hand the file copy to FileCopyUtil, passing the key along unchanged.
 */
package com.elrilia.nextlauncher.pref.config;

import com.elrilia.nextlauncher.pref.font.FileCopyUtil;

import java.io.File;
import java.io.IOException;

/**
 * Reads setting values from preference strings, and writes and reads backup files in the backup
 * encoding: an encoded file starts with the last key bytes of the original (FileCopyUtil).
 */
public class SettingParser {

	/**
	 * 1 for "true", 0 for "false", else the number the string holds; -1 when it holds none.
	 */
	public static int parseValue(String value) {
		if (value == null) {
			return -1;
		}
		if ("true".equalsIgnoreCase(value)) {
			return 1;
		}
		if ("false".equalsIgnoreCase(value)) {
			return 0;
		}
		try {
			// trim lets " 5 " give 5, while "abc" gives -1; a string that really holds -1 cannot
			// be told apart from a failed parse.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * The check state of a check box value: 1 checked, 0 not, -1 unknown.
	 */
	public static int parseState(String value) {
		return parseValue(value);
	}

	public static void encryptFile(File source, File target, int key) throws IOException {
		FileCopyUtil.copyTail(source, target, key);
	}

	public static void decryptFile(File source, File target, int key) throws IOException {
		FileCopyUtil.copyFromOffset(source, target, key);
	}
}

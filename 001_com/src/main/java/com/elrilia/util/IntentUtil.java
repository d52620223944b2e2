/*
 * Parses intent URI text into an Intent, mapping null and syntax errors to null.
 */
package com.elrilia.util;

import android.content.Intent;

import java.net.URISyntaxException;

/**
 * Reads intents stored as URI text.
 */
public class IntentUtil {

	/**
	 * @return null for null or malformed text
	 */
	public static Intent parseIntent(String uri) {
		if (uri == null) {
			return null;
		}
		try {
			// Flags 0 read the form that Intent.toUri(0) writes.
			return Intent.parseUri(uri, 0);
		} catch (URISyntaxException e) {
			return null;
		}
	}
}

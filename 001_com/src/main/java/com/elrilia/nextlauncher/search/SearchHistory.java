/*
 * Process-wide holder for the search preferences file: getInstance creates it on the first call,
 * and later calls reuse it whatever context they pass. Flags default to true when absent, history
 * defaults to an empty string, and every write commits at once through one shared editor.
 */
package com.elrilia.nextlauncher.search;

import android.content.Context;
import android.content.SharedPreferences;

public class SearchHistory {

	public static SearchHistory instance;

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public static SearchHistory getInstance(Context context) {
		if (instance == null) {
			instance = new SearchHistory(context);
		}
		return instance;
	}

	private SearchHistory(Context context) {
		prefs = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public boolean getFlag(String key) {
		return prefs.getBoolean(key, true);
	}
	
	public SharedPreferences getPreferences() {
		return prefs;
	}

	public void setFlag(String key, boolean status) {
		editor.putBoolean(key, status).commit();
	}

	public String getHistory() {
		return prefs.getString("history", "");
	}

	public void setHistory(String history) {
		editor.putString("history", history).commit();
	}

	public void clearHistory() {
		editor.remove("history").commit();
	}
}

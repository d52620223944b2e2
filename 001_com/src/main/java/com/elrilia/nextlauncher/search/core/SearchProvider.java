/*
 * Holds a Context only to reach the ContactSearcher singleton, which initialize asks to load
 * contacts and refresh asks to reload them.
 */
package com.elrilia.nextlauncher.search.core;

import android.content.Context;

import com.elrilia.nextlauncher.search.contact.ContactSearcher;

/**
 * Keeps the data the home screen's search looks in: the contacts are loaded once at start and
 * loaded again when they change.
 */
public class SearchProvider {
	/**
	 * Passed to ContactSearcher.getInstance on every call.
	 */
	private final Context context;

	public SearchProvider(Context context) {
		this.context = context;
	}

	public void initialize() {
		ContactSearcher.getInstance(context).loadContacts();
	}

	public void refresh() {
		ContactSearcher.getInstance(context).reloadContacts();
	}
}

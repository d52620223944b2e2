/*
 * Runnable holding one pending provider write: run updates the DIYGESTURE rows that match
 * selection with the given values, on whichever thread runs it.
 */
package com.elrilia.nextlauncher.pref;

import android.content.ContentResolver;
import android.content.ContentValues;

class ProviderUpdateTask implements Runnable {

	final PrefManager manager;
	final ContentResolver resolver;
	final ContentValues values;
	final String selection;

	ProviderUpdateTask(PrefManager manager, ContentResolver resolver, ContentValues values,
			String selection) {
		this.manager = manager;
		this.resolver = resolver;
		this.values = values;
		this.selection = selection;
	}

	public void run() {
		// No selection arguments are passed, so selection must be a complete clause on its own.
		this.resolver.update(com.elrilia.data.provider.DataUris.DIYGESTURE, this.values, this.selection, null);
	}
}

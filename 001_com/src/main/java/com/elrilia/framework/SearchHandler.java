/*
 * Handler bound to the given looper that calls refresh on the search provider for every message,
 * whatever its what or contents, so refresh runs on that looper's thread.
 */
package com.elrilia.framework;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elrilia.nextlauncher.search.core.SearchProvider;

class SearchHandler extends Handler {

	final LauncherApplication application;

	final SearchProvider searchTarget;

	SearchHandler(LauncherApplication app, Looper looper, SearchProvider searchTarget) {
		super(looper);
		this.application = app;
		this.searchTarget = searchTarget;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		searchTarget.refresh();
	}

}

/*
 * Posts a SearchInitCallback that initializes the search provider through
 * LauncherApplication.postTask, then runs the application's searchLoader load on the thread
 * executing this task.
 */
package com.elrilia.framework;

import com.elrilia.nextlauncher.search.core.SearchProvider;

class SearchInitTask implements Runnable {

	final LauncherApplication application;

	final SearchProvider searchTarget;

	SearchInitTask(LauncherApplication application, SearchProvider searchTarget) {
		this.application = application;
		this.searchTarget = searchTarget;
	}

	@Override
	public void run() {
		LauncherApplication.postTask(new SearchInitCallback(this));
		application.searchLoader.load();
	}
}

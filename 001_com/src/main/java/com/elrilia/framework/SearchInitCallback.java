/*
 * Calls the parent task's search provider initialize; SearchInitTask posts it through
 * LauncherApplication.postTask.
 */
package com.elrilia.framework;

class SearchInitCallback implements Runnable {

	final SearchInitTask parent;

	SearchInitCallback(SearchInitTask parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.searchTarget.initialize();
	}
}

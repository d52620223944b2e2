/*
 * Reloads the widget manager's items from a given list, passing false as the first loadItems flag.
 * Then it notifies the adapter so the rows are rebuilt.
 */
package com.elrilia.nextlauncher.nextwidget.manager;

import java.util.ArrayList;

class WidgetListUpdateTask implements Runnable {
	final NextWidgetManagerActivity activity;
	final ArrayList list;

	WidgetListUpdateTask(NextWidgetManagerActivity activity, ArrayList list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public void run() {
		activity.loadItems(false, list);
		// Must come after loadItems, so the adapter reads the new count and items.
		activity.adapter.notifyDataSetChanged();
	}

}

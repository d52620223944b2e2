/*
 * Reloads the widget manager's items with loadItems(true, null), then tells the adapter to redraw
 * its rows.
 */
package com.elrilia.nextlauncher.nextwidget.manager;

class WidgetRefreshTask implements Runnable {
	final NextWidgetManagerActivity activity;

	WidgetRefreshTask(NextWidgetManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadItems(true, null);
		activity.adapter.notifyDataSetChanged();
	}

}

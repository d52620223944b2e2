/*
 * Runnable that rebinds every grid cell by setting the current adapter again, but only while
 * loadingEnabled is set.
 */
package com.elrilia.nextlauncher.gowidget;

class WidgetRefreshTask implements Runnable {

	final WidgetGridView gridView;

	WidgetRefreshTask(WidgetGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void run() {
		if (gridView.loadingEnabled && gridView.adapter != null) {
			gridView.setAdapter(gridView.adapter);
		}
	}

}

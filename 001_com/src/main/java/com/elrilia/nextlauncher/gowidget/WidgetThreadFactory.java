/*
 * Thread factory for the grid's loaders, which sets each thread's priority once when that thread
 * is created.
 */
package com.elrilia.nextlauncher.gowidget;

import java.util.concurrent.ThreadFactory;

class WidgetThreadFactory implements ThreadFactory {

	final WidgetGridView gridView;

	WidgetThreadFactory(WidgetGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread t = new Thread(r);
		// Minimum priority while loadingEnabled is set, normal otherwise; threads already created
		// keep their priority.
		t.setPriority(gridView.loadingEnabled ? Thread.MIN_PRIORITY
				: Thread.NORM_PRIORITY);
		return t;
	}
}

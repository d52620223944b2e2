/*
 * Posted step that runs after an auto-folder arrange: it loads the drawer's items in the
 * configured sort order, refreshes the grid and page indicator, then reports the change and hides
 * the progress shown when the arrange began.
 */
package com.elrilia.nextlauncher.classic.appdrawer;

import java.util.ArrayList;

import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;

class AutoFolderArrangeRefreshTask implements Runnable {
	AutoFolderArrangeRefreshTask(AutoFolderArrangeTask parent) {
		parentTask = parent;
	}

	@Override
	public void run() {
		int sortMode = parentTask.parent.appdrawer.sortConfig.getSortMode();
		// The sort mode is read from the config at run time, so the items follow whatever mode is
		// set at that moment.
		ArrayList sortedItems = AppdrawerSortManager.getInstance().getSortedItems(sortMode);
		parentTask.parent.appdrawer.setSortedItems(sortedItems);
		parentTask.parent.appdrawer.gridView.refreshGridItems();
		if (parentTask.parent.appdrawer.pageIndicator != null && parentTask.parent.appdrawer.gridView != null) {
			parentTask.parent.appdrawer.pageIndicator.setPageCount(parentTask.parent.appdrawer.gridView.getPageCount());
			parentTask.parent.appdrawer.pageIndicator.setCurrentPage(parentTask.parent.appdrawer.gridView.getCurrentPageOffset());
		}
		parentTask.parent.appdrawer.onArrangeChanged(true);
		parentTask.parent.appdrawer.hideArrangeProgress();
	}

	final AutoFolderArrangeTask parentTask;
}

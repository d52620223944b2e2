package com.elrilia.nextlauncher.classic.appdrawer;

class AutoFolderReverseRefreshTask implements Runnable {
	AutoFolderReverseRefreshTask(AutoFolderReverseTask parent) {
		parentTask = parent;
	}

	@Override
	public void run() {
		// The data manager is reloaded and rebuilt first, and the grid then takes its items from
		// it, so it shows the restored arrangement. The indicator is updated last so that it
		// matches the restored pages.
		parentTask.parent.appdrawer.appDataManager.reloadApps();
		parentTask.parent.appdrawer.appDataManager.resetInvalidFolderRefs();
		parentTask.parent.appdrawer.refreshGrid(true);

		if (parentTask.parent.appdrawer.pageIndicator != null && parentTask.parent.appdrawer.gridView != null) {
			parentTask.parent.appdrawer.pageIndicator.setPageCount(parentTask.parent.appdrawer.gridView.getPageCount());
			parentTask.parent.appdrawer.pageIndicator.setCurrentPage(parentTask.parent.appdrawer.gridView.getCurrentPageOffset());
		}
		parentTask.parent.appdrawer.hideArrangeRestoreProgress();
	}

	final AutoFolderReverseTask parentTask;
}

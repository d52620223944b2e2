package com.elrilia.nextlauncher.classic.appdrawer;

class AutoFolderReverseRefreshTask implements Runnable {
	AutoFolderReverseRefreshTask(AutoFolderReverseTask parent) {
		parentTask = parent;
	}

	@Override
	public void run() {
		parentTask.parent.appdrawer.refreshAppGridView();
		// The data manager is reloaded and then rebuilt after the grid refresh. The indicator is
		// updated last so that it matches the restored pages.
		parentTask.parent.appdrawer.appDataManager.reloadApps();
		parentTask.parent.appdrawer.appDataManager.resetInvalidFolderRefs();

		if (parentTask.parent.appdrawer.pageIndicator != null && parentTask.parent.appdrawer.gridView != null) {
			parentTask.parent.appdrawer.pageIndicator.setPageCount(parentTask.parent.appdrawer.gridView.getPageCount());
			parentTask.parent.appdrawer.pageIndicator.setCurrentPage(parentTask.parent.appdrawer.gridView.getCurrentPageOffset());
		}
		parentTask.parent.appdrawer.hideArrangeRestoreProgress();
	}

	final AutoFolderReverseTask parentTask;
}

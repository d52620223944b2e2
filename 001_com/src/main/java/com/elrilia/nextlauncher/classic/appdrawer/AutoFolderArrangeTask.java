/*
 * Task, started through LauncherApplication.runTask, that runs the arrange with the drawer's
 * context and then posts the refresh step to the drawer, so the display updates follow the
 * arrange.
 */
package com.elrilia.nextlauncher.classic.appdrawer;

import com.elrilia.nextlauncher.appdrawer.classify.AppClassifyManager;

class AutoFolderArrangeTask implements Runnable {
	AutoFolderArrangeTask(AutoFolderMenuClickListener parent, AppClassifyManager folderHelper) {
		this.parent = parent;
		this.folderHelper = folderHelper;
	}

	@Override
	public void run() {
		folderHelper.startAppdrawerArrange(parent.appdrawer.mContext);
		parent.appdrawer.post(new AutoFolderArrangeRefreshTask(this));
	}

	final AutoFolderMenuClickListener parent;
	final AppClassifyManager folderHelper;
}

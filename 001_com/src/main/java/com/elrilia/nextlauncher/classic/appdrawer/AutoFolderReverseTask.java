/*
 * Task that restores the drawer's arrangement through the classify manager with the drawer's
 * context, then posts AutoFolderReverseRefreshTask so the grid and indicator are rebuilt
 * afterwards.
 */
package com.elrilia.nextlauncher.classic.appdrawer;

import com.elrilia.nextlauncher.appdrawer.classify.AppClassifyManager;

class AutoFolderReverseTask implements Runnable {
	AutoFolderReverseTask(AutoFolderMenuClickListener parent, AppClassifyManager folderHelper) {
		this.parent = parent;
		this.folderHelper = folderHelper;
	}

	@Override
	public void run() {
		folderHelper.restoreAppdrawerArrange(parent.appdrawer.mContext);
		parent.appdrawer.post(new AutoFolderReverseRefreshTask(this));
	}

	final AutoFolderMenuClickListener parent;
	final AppClassifyManager folderHelper;
}

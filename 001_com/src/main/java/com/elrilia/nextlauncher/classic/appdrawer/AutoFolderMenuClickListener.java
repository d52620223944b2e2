/*
 * Handles a choice in the arrange dialog: the dialog closes, and arrange or restore shows its
 * progress and starts a task that does the work and posts a refresh back to the drawer.
 */
package com.elrilia.nextlauncher.classic.appdrawer;

import android.view.View;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.classify.AppClassifyManager;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.preference.dialog.AlterDialog;

class AutoFolderMenuClickListener implements View.OnClickListener {
	AutoFolderMenuClickListener(Appdrawer2D parent, AlterDialog dialog) {
		appdrawer = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		int which = v.getId();
		AppDrawerLog.debug(appdrawer.getClass(), "handleAutoFolderMenuClick", "(AppdrawerArrangeDialog)(onClick) which=" + which);

		// A new classify manager is made for each click and handed to whichever task starts.
		final AppClassifyManager folderHelper = new AppClassifyManager();
		// Ids other than the two handled do nothing beyond closing the dialog and logging.
		switch (which) {
			case R.id.appdrawer_arrange_dialog_arrage:
				appdrawer.showArrangeProgress();
				LauncherApplication.runTask(new AutoFolderArrangeTask(this, folderHelper));
				break;
			case R.id.appdrawer_arrange_dialog_reverse:
				appdrawer.showArrangeRestoreProgress();
				LauncherApplication.runTask(new AutoFolderReverseTask(this, folderHelper));
				break;
		}
	}

	final Appdrawer2D appdrawer;
	final AlterDialog dialog;
}

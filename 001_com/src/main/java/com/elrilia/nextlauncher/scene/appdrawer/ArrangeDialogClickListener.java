/*
 * Handles clicks on the arrange dialog's buttons. The dialog is dismissed first. For the arrange
 * or restore button, it clears the grid selection, prepares edit mode if the grid is animating,
 * shows the matching progress display, and runs the sort or restore work through
 * LauncherApplication.runTask. The worker runnables reach the drawer through this listener's
 * appdrawer field.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

import android.view.View;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.preference.dialog.AlterDialog;
import com.elrilia.nextlauncher.appdrawer.classify.AppClassifyManager;
import com.elrilia.nextlauncher.scene.appdrawer.menu.AppDrawerClassifyManager;

class ArrangeDialogClickListener implements View.OnClickListener {
	final Appdrawer3D appdrawer;
	final AlterDialog dialog;

	ArrangeDialogClickListener(Appdrawer3D drawer, AlterDialog alterDialog) {
		appdrawer = drawer;
		dialog = alterDialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		int which = view.getId();
		AppDrawerLog.debug(appdrawer.getClass(), "handleAutoFolderMenuClick",
				"(AppdrawerArrangeDialog)(onClick) which=" + which);
		// A new classify manager is made on each click and handed to the worker. Any view id other
		// than the two buttons does nothing after the dismiss.
		AppClassifyManager arrangeHelper = new AppDrawerClassifyManager();
		switch (which) {
		case R.id.appdrawer_arrange_dialog_arrage:
			appdrawer.appGridView.clearSelectedItems();
			boolean animating = appdrawer.appGridView.isAnimating();
			if (animating) {
				appdrawer.appGridView.prepareEditMode();
			}
			appdrawer.showArrangeProgress();
			LauncherApplication.runTask(new ArrangeSortRunnable(this, arrangeHelper));
			break;
		case R.id.appdrawer_arrange_dialog_reverse:
			appdrawer.appGridView.clearSelectedItems();
			animating = appdrawer.appGridView.isAnimating();
			if (animating) {
				appdrawer.appGridView.prepareEditMode();
			}
			appdrawer.showArrangeRestoreProgress();
			LauncherApplication.runTask(new ArrangeReverseRunnable(this, arrangeHelper));
			break;
		}
	}
}

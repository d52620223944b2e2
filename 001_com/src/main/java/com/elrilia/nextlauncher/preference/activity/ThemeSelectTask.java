/*
 * Applies the icon theme at a list position of ChangeIconBasePreviewSceneActivity. It records the
 * position in the static noIndex, then closes the activity if that position is already current.
 * Otherwise, only when the theme's package is installed, it saves the package name under
 * custom_setting_base and updates the static currentIndex. It then pushes the cell and folder
 * themes to the workspace, folder scenes and app drawer before finishing.
 */
package com.elrilia.nextlauncher.preference.activity;

import com.elrilia.util.AppUtils;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.scene.appdrawer.views.Appdrawer3DGridView;
import com.elrilia.nextlauncher.scene.folder.FolderViewScene;
import com.elrilia.nextlauncher.scene.folder.UserFolderDialogScene;
import com.elrilia.nextlauncher.scene.workspace.CellLayoutScene;
import com.elrilia.util.PreferenceUtil;

class ThemeSelectTask implements Runnable {
	final ChangeIconBasePreviewSceneActivity activity;
	final int index;

	ThemeSelectTask(ChangeIconBasePreviewSceneActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		ThemeItem item = activity.mAdapter.getEntry(index);

		// noIndex is updated even when nothing gets applied.
		ChangeIconBasePreviewSceneActivity.noIndex = index;
		if (ChangeIconBasePreviewSceneActivity.currentIndex == index) {
			activity.finish();
		} else if (AppUtils.isPackageInstalled(activity, item.packageContext.getPackageName())) {
			PreferenceUtil prefs = PreferenceUtil.getInstance();
			prefs.init(activity, 0, "com.elrilia.nextlauncher.custom_setting");
			prefs.putString("custom_setting_base", item.packageContext.getPackageName());
			ChangeIconBasePreviewSceneActivity.currentIndex = index;
			CellLayoutScene.applyTheme(item.cellTheme);
			FolderViewScene.applyTheme(item.folderTheme);
			// Layer 6 is cast to UserFolderDialogScene; any other type there would throw
			// ClassCastException.
			UserFolderDialogScene dialog = (UserFolderDialogScene) LauncherApplication.getLauncherHost()
					.getLayer(6);
			dialog.onThemeBeanSet(item.folderTheme);
			LauncherApplication.getLauncherHost().getWorkspace().refreshPages();
			Appdrawer3DGridView.applyFolderTheme(item.folderTheme);
			activity.finish();
		}
	}
}

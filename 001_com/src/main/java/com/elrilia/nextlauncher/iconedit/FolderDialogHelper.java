/*
 * Closes the folder dialog held as layer 6 of the launcher host, but only when
 * ModelFlags.getModel() is false and the dialog is visible, then asks LayerManager to show icon
 * edit with argument 0; with no host nothing happens.
 */
package com.elrilia.nextlauncher.iconedit;

import com.elrilia.framework.ModelFlags;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.folder.UserFolderDialog;

public class FolderDialogHelper {
	
	/**
	 * 关闭文件夹大窗口，并显示图标编辑层
	 */
	public static void closeFolderAndShowIconEdit() {
		LauncherHost host = LauncherApplication.getLauncherHost();
		if (host != null) {    			
			if (!ModelFlags.getModel()) {
				UserFolderDialog dialog = (UserFolderDialog) host.getLayer(6);
				if (dialog != null && dialog.isVisible()) {
					dialog.fadeOut(true);					
				}				
			}
			LayerManager.getInstance().showIconEdit(0);
		}
	}
}

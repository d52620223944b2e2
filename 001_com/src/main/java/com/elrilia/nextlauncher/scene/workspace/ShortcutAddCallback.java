/*
 * Preview callback that stores a shortcut on a screen at the shortcut's own cell, prepares its
 * icon and adds it to the scene with a bounce scale-in animation.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.WorkspaceStore;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.scene.preview.PreviewCallback;

class ShortcutAddCallback implements PreviewCallback {
	final ShortcutInfo info;
	final int screen;
	final WorkspaceScene scene;

	ShortcutAddCallback(WorkspaceScene scene, ShortcutInfo info, int screen) {
		this.scene = scene;
		this.info = info;
		this.screen = screen;
	}

	@Override
	public void onFinished() {
		WorkspaceStore db = LauncherApplication.getDataManager().getWorkspaceStore();
		// Without a workspace store nothing happens: the shortcut is neither stored nor shown. A
		// missing icon is replaced by the cache's default icon, and an existing one is passed
		// through createIconBitmap before display.
		if (db != null) {
			db.addItemToScreen(info, screen, info.cellX,
					info.cellY);
			if (info.getIcon() == null) {
				info.setIcon(LauncherApplication.getAppIconCache().getDefaultIcon());
			} else {
				info.setIcon(LauncherApplication.getAppIconCache()
						.createIconBitmap(info.getIcon()));
			}

			Animation anim = WorkspaceAnimations.createBounceScaleIn();
			scene.addIcon(info, true, anim, true);
		}
	}
}

/*
 * WorkspaceItemBinder.addAppWidget posts this runnable to start an added widget's animation later.
 * It sets the item-animating flag, attaches AppWidgetAnimListener to clear the flag at the end,
 * and sends message 4004.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;

class FolderAnimRunnable implements Runnable {
	final Animation animation;
	final GLView view;
	final boolean playSound;
	final WorkspaceItemBinder owner;
	FolderAnimRunnable(WorkspaceItemBinder owner, Animation animation, GLView view, boolean playSound){
		this.owner = owner;
		this.animation = animation;
		this.view = view;
		this.playSound = playSound;
	}
	@Override
	public void run() {
		owner.workspace.setItemAnimating(true);
		animation.setAnimationListener(new AppWidgetAnimListener(this));
		view.startAnimation(animation);
		LauncherApplication.sendMessage(308, owner.workspace, 4004,
				0, new Object[] { null });
		// Message 1150 goes out only when the flag is false, and addAppWidget passes true only for
		// views wrapped in a full-screen view.
		if (!playSound) {
			LauncherApplication.sendMessage(307, owner.workspace, 1150, 0,
					new Object[] { null });
		}
	}
}

/*
 * WorkspaceItemBinder.addIcon posts this runnable to start an animated icon's entry later. It sets
 * the item-animating flag, which IconAnimListener clears when the animation ends, starts the
 * animation on the hidden icon and sends message 4004.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.IconViewScene;

class IconAnimRunnable implements Runnable {
	final Animation animation;
	final IconViewScene scene;
	final WorkspaceItemBinder owner;
	IconAnimRunnable(WorkspaceItemBinder owner, Animation animation, IconViewScene scene) {
		super();
		this.owner = owner;
		this.animation = animation;
		this.scene = scene;
	}


	@Override
	public void run() {
		owner.workspace.setItemAnimating(true);
		animation.setAnimationListener(new IconAnimListener(this));
		scene.startAnimation(animation);
		LauncherApplication.sendMessage(308, owner.workspace, 4004,
				0, new Object[] { null });
	}
}

/*
 * Posted by addIcon to the new icon scene so the animation starts later from that view's queue. It
 * flags the workspace as animating, registers an IconAnimationListener to reverse that at the end,
 * starts the animation and sends a workspace message.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.IconViewScene;

class IconAnimationRunnable implements Runnable {
	final WorkspaceItemAdder adder;
	final Animation animation;
	final IconViewScene scene;
	
	
	IconAnimationRunnable(WorkspaceItemAdder adder, final Animation anim, final IconViewScene sc){
		this.adder = adder;
		this.animation = anim;
		this.scene = sc;
	}
	
	@Override
	public void run() {
		adder.workspace.setItemAnimating(true);
		animation.setAnimationListener(new IconAnimationListener(this));
		scene.startAnimation(animation);
		LauncherApplication.sendMessage(308,
				adder.workspace, 4004, 0, new Object[] {
					null
				});
		
	}
}

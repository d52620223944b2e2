/*
 * Posted to a newly added workspace view so its stored animation starts later from that view's
 * queue. It marks the workspace as animating, attaches a DelayedAnimationListener that undoes this
 * at the end, starts the animation and sends workspace messages.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;

class DelayedAnimationRunnable implements Runnable {
	final Animation animation;
	final WorkspaceItemAdder adder;	
	final GLView view;
	final boolean skipEvent;
	
	
	DelayedAnimationRunnable(WorkspaceItemAdder dragController, final Animation anim,
			final GLView widget, final boolean sk) {
		adder = dragController;
		animation = anim;
		view = widget;
		skipEvent = sk;
	}

	@Override
	public void run() {
		adder.workspace.setItemAnimating(true);
		animation.setAnimationListener(new DelayedAnimationListener(this));
		view.startAnimation(animation);
		LauncherApplication.sendMessage(308,
				adder.workspace, 4004, 0, new Object[] {
					null
				});
		// skipEvent is true for itemType 1 items from addViewAt, which then get only the first
		// message.
		if (!skipEvent) {
			LauncherApplication.sendMessage(307,
					adder.workspace, 1150, 0, new Object[] {
						null
					});
		}
		
	}
}

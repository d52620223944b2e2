/*
 * Ends the add animation that FolderAnimRunnable starts on a widget: it clears the workspace's
 * item-animating flag, removes the finished animation from the view and shows the view.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;

class AppWidgetAnimListener extends AnimationListenerAdapter {
	final FolderAnimRunnable owner;
	AppWidgetAnimListener(FolderAnimRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.owner.workspace.setItemAnimating(false);
		owner.view.clearAnimation();
		owner.view.setVisibility(GLView.VISIBLE);
	}
}

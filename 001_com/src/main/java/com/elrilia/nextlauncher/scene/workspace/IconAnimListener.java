/*
 * Ends an icon's add animation begun by IconAnimRunnable. It clears the workspace's item-animating
 * flag and shows the icon that addIcon left invisible.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;

class IconAnimListener extends AnimationListenerAdapter {
	final IconAnimRunnable owner;
	IconAnimListener(IconAnimRunnable owner) {
		this.owner = owner;
	}


	@Override
	public void onAnimationEnd(Animation animation) {
		owner.owner.workspace.setItemAnimating(false);
		owner.scene.setVisibility(GLView.VISIBLE);
	}
}

/*
 * Closes an icon's add animation: when it ends, clears the workspace item-animating flag and makes
 * the icon scene visible, undoing the INVISIBLE state that addIcon set.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;

class IconAnimationListener extends AnimationListenerAdapter {
	final IconAnimationRunnable starter;
	IconAnimationListener(IconAnimationRunnable starter) {
		this.starter = starter;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		starter.adder.workspace.setItemAnimating(false);
		starter.scene.setVisibility(GLView.VISIBLE);
	}
}

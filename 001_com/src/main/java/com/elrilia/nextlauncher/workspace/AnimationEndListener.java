/*
 * Restores a widget view once its animation ends: it makes the view visible right away and posts a
 * task to the workspace that clears the animation on a later pass.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;

class AnimationEndListener extends AnimationListenerAdapter {

	final WidgetAnimationVisitor parent;

	final GLView view;

	AnimationEndListener(WidgetAnimationVisitor parent, final GLView view) {
		this.parent = parent;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		parent.workspace.post(new ClearAnimationTask(this));
		view.setVisibility(GLView.VISIBLE);
	}
}

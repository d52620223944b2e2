/*
 * Ends a widget's add animation begun by WidgetAddCallback. It clears the item-animating flag and
 * shows the view. It posts ClearAnimationRunnable so the animation is removed on a later workspace
 * pass rather than inside this callback.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;

class WidgetAnimListener extends AnimationListenerAdapter {
	final WidgetAddCallback owner;
	final GLView view;
	WidgetAnimListener(WidgetAddCallback owner, GLView view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.owner.workspace.setItemAnimating(false);
		owner.owner.workspace.post(new ClearAnimationRunnable(this));
		view.setVisibility(GLView.VISIBLE);
	}
}

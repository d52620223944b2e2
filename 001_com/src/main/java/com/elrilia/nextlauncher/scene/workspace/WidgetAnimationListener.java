/*
 * Finishes a widget's add animation: clears the workspace item-animating flag, posts a
 * WidgetAnimationEndRunnable built from this listener to the workspace so it runs later, and makes
 * the widget view visible.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;

class WidgetAnimationListener extends AnimationListenerAdapter {
	
	final WidgetOpenCallback callback;
	final GLView view;
	WidgetAnimationListener(WidgetOpenCallback callback, GLView view) {
		this.callback = callback;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		callback.adder.workspace.setItemAnimating(false);
		callback.adder.workspace.post(new WidgetAnimationEndRunnable(this));
		view.setVisibility(GLView.VISIBLE);
	}
}

/*
 * Adapts the animation listener interface to an AnimationCallback, and forwards only the end
 * event.
 */
package com.elrilia.nextlauncher.gowidget;

import com.elrilia.component.AnimationCallback;
import com.go.gl.animation.Animation;

/**
 * Hands the end of the pick layer's collapse fade to a callback, told with the layer.
 */
class ColumnConfirmClickListener implements Animation.AnimationListener {

	final WidgetPickLayer layer;
	final AnimationCallback callback;

	ColumnConfirmClickListener(WidgetPickLayer layer, AnimationCallback callback) {
		this.layer = layer;
		this.callback = callback;
	}

	/**
	 * Returns itself, so this object can be handed to anything that expects a listener.
	 */
	Animation.AnimationListener getAnimationListener() {
		return this;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// With a null callback the end of the animation does nothing; the layer, not the animated
		// view, is what gets passed on.
		if (callback != null) {
			callback.onAnimationFinished(layer);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}

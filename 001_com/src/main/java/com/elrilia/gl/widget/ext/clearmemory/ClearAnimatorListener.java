/*
 * Keeps the layer it was made for in owner so subclasses can reach it. All four animator callbacks
 * are empty, so a subclass overrides only the ones it needs.
 */
package com.elrilia.gl.widget.ext.clearmemory;

import com.go.gl.animator.Animator;

/**
 * Listener of the clean animator of a memory clear layer; its callbacks do nothing unless
 * overridden.
 */
class ClearAnimatorListener implements Animator.AnimatorListener {
	final MemoryClearEffectLayer owner;

	ClearAnimatorListener(MemoryClearEffectLayer layer) {
		this.owner = layer;
	}

	public void onAnimationStart(Animator animation) {
	}

	public void onAnimationEnd(Animator animation) {
	}

	public void onAnimationCancel(Animator animation) {
	}

	public void onAnimationRepeat(Animator animation) {
	}
}

/*
 * One-method callback; implementers run their follow-up work once the animation finishes.
 */
package com.elrilia.gl.widget.ext;

/**
 * Told when a frame animation has played its last pass.
 */
public interface AnimationEndListener {
	void onAnimationEnd();
}

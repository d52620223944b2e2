/*
 * Callback interface with one hook, which receives the view whose work has just ended.
 */
package com.elrilia.component;

import com.go.gl.view.GLView;

/**
 * Told when an animation, a layout pass or a change of a view has finished.
 */
public interface AnimationCallback {

	void onAnimationFinished(GLView view);
}

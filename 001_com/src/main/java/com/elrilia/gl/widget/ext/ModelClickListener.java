/*
 * Finish callbacks form one chain: each default calls the next, down to the empty
 * onRefreshRequest. Overriding one step without calling onward stops the later ones.
 */
package com.elrilia.gl.widget.ext;

/**
 * Told when the effect of an icon model (a click, a gather or the model animation) has finished.
 * Implementers take the step of the chain they name; the others pass the call on.
 */
public interface ModelClickListener {
	default void onEffectFinished() {
		onModelAnimationEnd();
	}

	default void onModelAnimationEnd() {
		onGatherFinished();
	}

	default void onGatherFinished() {
		onClickAnimationEnd();
	}

	default void onClickAnimationEnd() {
		onRefreshRequest();
	}

	/**
	 * The end of the chain. Calling onEffectFinished on an implementer that overrides nothing runs
	 * all five methods and does nothing.
	 */
	default void onRefreshRequest() {
	}
}

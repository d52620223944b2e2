package com.elrilia.gl.widget.ext;

/**
 * Told when an icon's effect (a gather, a click or a model animation) has finished. Implementers
 * take the step of the chain they name; the others pass the call on.
 */
public interface FolderGatherCallback {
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

	default void onRefreshRequest() {
	}
}

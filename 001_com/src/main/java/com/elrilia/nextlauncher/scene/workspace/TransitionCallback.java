/*
 * Implemented by whatever is set as a page's endCallback; CollapseFinishRunnable calls it.
 */
package com.elrilia.nextlauncher.scene.workspace;

/**
 * Told when a page's icons have finished collapsing out.
 */
public interface TransitionCallback {

	void onTransitionEnd(CellLayoutScene layout);
}

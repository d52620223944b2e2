package com.elrilia.nextlauncher.multiselect;

import com.go.gl.view.GLView;

/**
 * Receives per-item selection with a gather state, item removal, and the end of all animations.
 */
public interface GatherListener {
    public void onItemRemoved(GLView view);

    public void onAnimationsDone();

    public void onItemSelected(GLView view, int gatherState);
}

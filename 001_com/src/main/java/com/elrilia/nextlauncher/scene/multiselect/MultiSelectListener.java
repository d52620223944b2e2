/*
 * Receives per-item start and state events and one notice when all animations end.
 */
package com.elrilia.nextlauncher.scene.multiselect;

import com.go.gl.view.GLView;

public interface MultiSelectListener {
    void onAnimationsFinished();

    void onItemStateChanged(GLView view, int state);

    void onItemAnimationStart(GLView view);
}

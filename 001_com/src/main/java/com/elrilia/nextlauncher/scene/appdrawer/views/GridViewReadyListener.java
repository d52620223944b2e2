/*
 * When its animation finishes, it posts a GridReloadRunnable. As a result, resumeSelection runs on
 * a later message of the grid instead of inside the callback.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class GridViewReadyListener implements AnimationCallback {
    final Appdrawer3DGridView grid;

    GridViewReadyListener(Appdrawer3DGridView grid) {
        this.grid = grid;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        grid.post(new GridReloadRunnable(this));
    }

}

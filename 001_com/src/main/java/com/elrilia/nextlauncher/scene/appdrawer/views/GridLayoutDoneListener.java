/*
 * When a layout animation finishes, it posts a GridIndicatorRefreshRunnable. The page indicator is
 * then refreshed on a later message instead of inside the callback.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class GridLayoutDoneListener implements AnimationCallback {
    final Appdrawer3DGridView grid;

    GridLayoutDoneListener(Appdrawer3DGridView grid) {
        this.grid = grid;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        this.grid.post(new GridIndicatorRefreshRunnable(this));

    }
}

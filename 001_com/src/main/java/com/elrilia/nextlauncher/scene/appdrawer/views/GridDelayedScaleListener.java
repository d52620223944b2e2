/*
 * When its animation finishes, it schedules a GridScaleRunnable 200 ms later. That runnable scales
 * in the item at the grid's drop index.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class GridDelayedScaleListener implements AnimationCallback {

    final Appdrawer3DGridView grid;

    GridDelayedScaleListener(Appdrawer3DGridView grid) {
        this.grid = grid;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        grid.postDelayed(new GridScaleRunnable(this), 200);
    }
}

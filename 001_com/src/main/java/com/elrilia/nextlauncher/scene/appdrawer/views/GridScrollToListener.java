/*
 * When its animation finishes, it passes the stored int to the grid's animateExpandCount.
 * GridMoveBatchDoneListener makes the same call.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class GridScrollToListener implements AnimationCallback {
    final Appdrawer3DGridView grid;
    final int position;

    GridScrollToListener(Appdrawer3DGridView grid, int position) {
        this.grid = grid;
        this.position = position;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        grid.animateExpandCount(position);
    }
}

/*
 * Each end of a batch-move animation posts a GridMoveBatchEndRunnable. That runnable counts the
 * ends on the grid and acts only once animationCount of them have arrived.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

import java.util.List;

class GridMoveBatchAnimationAdapter extends AnimationListenerAdapter {

    final Appdrawer3DGridView grid;
    final int animationCount;
    /**
     * Selects the action taken once the batch is done: 2 reorders the items and hides trailing
     * views, 1 removes the children at the listed items.
     */
    final int type;
    final List items;
    final int offset;

    GridMoveBatchAnimationAdapter(Appdrawer3DGridView grid, int animationCount, int type, List items,
            int offset) {
        this.grid = grid;
        this.animationCount = animationCount;
        this.type = type;
        this.items = items;
        this.offset = offset;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        grid.post(new GridMoveBatchEndRunnable(this));
    }

}

/*
 * Listens for the end of one item-move animation and posts a GridMoveEndRunnable that reads these
 * fields. There, position 2 reorders the adapter around the drop index and position 1 removes
 * children at the listed items.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

import java.util.List;

class GridMoveAnimationAdapter extends AnimationListenerAdapter {

    final Appdrawer3DGridView grid;
    final int position;
    final List items;

    GridMoveAnimationAdapter(Appdrawer3DGridView grid, int position, List items) {
        this.grid = grid;
        this.position = position;
        this.items = items;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        grid.post(new GridMoveEndRunnable(this));
    }

}

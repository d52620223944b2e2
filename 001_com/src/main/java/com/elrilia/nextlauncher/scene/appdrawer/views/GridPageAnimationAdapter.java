/*
 * Counts page-animation ends in the grid's shared pendingAnimCount. When animationCount of them
 * have ended, it clears the counter and itemsAnimating and shows the bar.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class GridPageAnimationAdapter extends AnimationListenerAdapter {

    final Appdrawer3DGridView grid;
    final int animationCount;
    final int columns;

    GridPageAnimationAdapter(Appdrawer3DGridView grid, int animationCount, int columns) {
        this.grid = grid;
        this.animationCount = animationCount;
        this.columns = columns;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        grid.pendingAnimCount++;
        if (grid.pendingAnimCount >= animationCount) {
            grid.pendingAnimCount = 0;
            grid.itemsAnimating = false;
            grid.appdrawer.setBarVisible(true);

            int index = grid.getLastPosition();
            // Tests whether the last item sits in the last column. With 4 columns, index 11 gives
            // 11 % 4 = 3, so its view is hidden and shown later through GridPageDoneListener.
            // Index 10 takes the reset branch instead.
            if (index % columns == columns - 1) {
                grid.getItemView(index).setVisibility(View.INVISIBLE);
                grid.addPostLayoutTask(new GridPageDoneListener(this));
            } else {
                // The second reset flag is true only when the grid is not animating.
                if (grid.animating)
                    grid.resetToDefaultInfo(false, false);
                else
                    grid.resetToDefaultInfo(false, true);
            }
        }
    }
}

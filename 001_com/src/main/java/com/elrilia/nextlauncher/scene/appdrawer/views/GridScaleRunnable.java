/*
 * Scales the view at the grid's drop index from zero to full size, then schedules the reset that
 * follows.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import android.view.View;

import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLView;

class GridScaleRunnable implements Runnable {

    final GridDelayedScaleListener owner;

    GridScaleRunnable(GridDelayedScaleListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // pivot types 1: relative to the view itself
        ScaleAnimation scaleAnim = new ScaleAnimation(0f, 1f, 0f, 1f, 1, 0.5f,
                1, 0.5f);
        // The 0.5 pivot values put the scale's centre at the middle of the view. Fill-after keeps
        // the view at full size once the 200 ms run ends.
        scaleAnim.setDuration(200);
        scaleAnim.setFillAfter(true);
        // Nothing runs if the drop index is past the last position, and then the end runnable is
        // never posted.
        if (owner.grid.dropIndex <= owner.grid.getLastPosition()) {
            GLView view = owner.grid.getItemView(owner.grid.dropIndex);
            view.setVisibility(View.VISIBLE);
            view.clearAnimation();
            view.startAnimation(scaleAnim);
            owner.grid.postDelayed(new GridScaleEndRunnable(this), 200);
        }
    }

}

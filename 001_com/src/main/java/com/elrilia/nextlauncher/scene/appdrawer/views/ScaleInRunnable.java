/*
 * Makes the item view at dropIndex visible and starts a scale animation on it. The view grows from
 * zero to full size about its own centre, with a duration of 200, and keeps its final state.
 * Selection is resumed afterwards through ScaleInEndListener.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLView;

class ScaleInRunnable implements Runnable {
    final Appdrawer3DGridView gridView;

    ScaleInRunnable(final Appdrawer3DGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void run() {
        final GLView item = gridView.getItemView(gridView.dropIndex);
        item.setVisible(true);
        // pivot relative to the view itself (type 1)
        ScaleAnimation scaleIn = new ScaleAnimation(0, 1f, 0, 1f, 1, 0.5f,
                1, 0.5f);
        scaleIn.setDuration(200);
        scaleIn.setFillAfter(true);
        scaleIn.setAnimationListener(new ScaleInEndListener(ScaleInRunnable.this));
        // Clearing any animation the item already has first means the scale-in replaces it instead
        // of running alongside it.
        item.clearAnimation();
        item.startAnimation(scaleIn);
    }
}

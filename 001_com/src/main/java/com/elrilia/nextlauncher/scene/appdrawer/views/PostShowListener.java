/*
 * When its animation finishes, it posts a ShowRunnable on the grid view instead of showing the
 * grid at once. As a result, setGridVisible(true) runs later from the view's queue.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class PostShowListener implements AnimationCallback {
    final Appdrawer3DGridView gridView;

    PostShowListener(final Appdrawer3DGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        gridView.post(new ShowRunnable(PostShowListener.this));
    }
}

/*
 * Animation callback that ignores which view finished and, once its animation ends, asks the grid
 * view to resume selection.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class ArrangeCallback implements AnimationCallback {
    final Appdrawer3DGridView gridView;

    ArrangeCallback(final Appdrawer3DGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        gridView.resumeSelection();
    }
}

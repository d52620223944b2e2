/*
 * Post-layout task queued by GridPageAnimationAdapter after it hides the last item. It posts a
 * GridPageDoneRunnable, which calls animateShowLastItem.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class GridPageDoneListener implements AnimationCallback {
    final GridPageAnimationAdapter adapter;

    GridPageDoneListener(GridPageAnimationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        adapter.grid.post(new GridPageDoneRunnable(this));
    }
}

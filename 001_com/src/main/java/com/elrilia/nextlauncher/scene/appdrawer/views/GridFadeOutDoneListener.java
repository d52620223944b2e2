/*
 * Queued by GridFadeOutListener as a post-layout task. When it fires, it posts a
 * GridFadeOutDoneRunnable, so folder closing runs on a later message of the grid.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class GridFadeOutDoneListener implements AnimationCallback {
    final GridFadeOutListener owner;

    GridFadeOutDoneListener(GridFadeOutListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        owner.grid.post(new GridFadeOutDoneRunnable(this));
    }

}

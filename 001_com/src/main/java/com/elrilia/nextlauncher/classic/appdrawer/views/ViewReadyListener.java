/*
 * When the animation finishes, posts a ViewReadyTask to the owner grid, so the refresh runs from
 * the view's queue rather than inside the callback.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class ViewReadyListener implements AnimationCallback {
    final Appdrawer2DGridView owner;

    ViewReadyListener(Appdrawer2DGridView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        this.owner.post(new ViewReadyTask(this));
    }
}

/*
 * Animation callback that does nothing when the animation finishes. It can be used where a
 * callback is required but no follow-up is wanted.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class NoOpListener implements AnimationCallback {
    final Appdrawer3DGridView gridView;

    NoOpListener(final Appdrawer3DGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onAnimationFinished(GLView view) {
    }
}

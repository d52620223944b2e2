/*
 * Listener that ScaleInRunnable attaches to its scale animation. When that animation ends, it
 * resumes selection on the runnable's grid view.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class ScaleInEndListener extends AnimationListenerAdapter{
    final ScaleInRunnable parent;

    ScaleInEndListener(final ScaleInRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        parent.gridView.resumeSelection();
    }
}

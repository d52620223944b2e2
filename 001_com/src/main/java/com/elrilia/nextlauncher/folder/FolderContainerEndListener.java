/*
 * Chains animations on a folder container. When the watched animation ends, it plays the
 * container's scale animation at once, with true and zero delay, and passes on the stored
 * listener.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.go.gl.animation.AnimationListenerAdapter;

class FolderContainerEndListener extends AnimationListenerAdapter {
    final FolderViewContainer container;
    final AnimationListener listener;

    FolderContainerEndListener(FolderViewContainer folder, AnimationListener listener) {
        container = folder;
        this.listener = listener;
    }

    public void onAnimationEnd(Animation animation) {
        container.playScaleAnimation(true, 0L, listener);
    }
}

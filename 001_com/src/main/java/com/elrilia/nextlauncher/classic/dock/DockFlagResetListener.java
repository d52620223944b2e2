/*
 * Animation listener that sets the dock's adding flag back to false when the animation it is
 * attached to ends.
 */
package com.elrilia.nextlauncher.classic.dock;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class DockFlagResetListener extends AnimationListenerAdapter {
    final Dock dock;

    DockFlagResetListener(Dock dock) {
        this.dock = dock;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.dock.adding = false;
    }
}

/*
 * Wraps a dock show or hide animation. While the animation runs, the dock is paused and its
 * pixel-overlay flag is off; at the end both are restored. Only then is the dock's visibility set
 * to the value given at construction.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class DockVisibilityAnimationListener extends AnimationListenerAdapter {
    final boolean visible;
    final Appdrawer3DDock dock;

    DockVisibilityAnimationListener(final Appdrawer3DDock dk, boolean visible) {
        dock = dk;
        this.visible = visible;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        dock.setHasPixelOverlayed(false);
        dock.paused = true;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        dock.setHasPixelOverlayed(true);
        dock.paused = false;
        // Both branches pass the stored flag, so this is the same as setVisible(visible).
        if (visible) {
            dock.setVisible(true);
        } else {
            dock.setVisible(false);
        }
    }
}

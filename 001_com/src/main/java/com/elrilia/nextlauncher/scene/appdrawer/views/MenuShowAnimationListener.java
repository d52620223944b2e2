/*
 * Listener for the dock menu's show animation, the counterpart of the close listener: the menu
 * view stays locked from start to end and is left visible when the animation ends.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;

class MenuShowAnimationListener implements AnimationListener {

    final Appdrawer3DDock dock;

    MenuShowAnimationListener(Appdrawer3DDock dock) {
        this.dock = dock;
    }

    /**
     * Repeats need no handling; the lock set at start simply holds until the end.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Flags the menu view as animating for the whole animation.
        dock.menuView.setLocked(true);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Visibility is set before the animating flag clears, so the menu always ends visible.
        dock.menuView.setVisibility(View.VISIBLE);
        dock.menuView.setLocked(false);
    }

}

package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * The menu becomes visible when its slide-in starts and gets its pixel overlay back at the end.
 */
class MenuShowAnimationListener extends AnimationListenerAdapter {
    final Appdrawer3DDock dock;

    MenuShowAnimationListener(final Appdrawer3DDock dock) {
        this.dock = dock;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        dock.menuView.setVisible(true);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        dock.menuView.setHasPixelOverlayed(true);
    }
}

package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * The menu is hidden once its slide-out ends; its animation is cleared so it does not stay at
 * the end position.
 */
class MenuCloseAnimationListener extends AnimationListenerAdapter {
    final Appdrawer3DDock dock;

    MenuCloseAnimationListener(final Appdrawer3DDock dock) {
        this.dock = dock;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        dock.menuView.clearAnimation();
        dock.menuView.setHasPixelOverlayed(true);
        dock.menuView.setVisible(false);
    }
}

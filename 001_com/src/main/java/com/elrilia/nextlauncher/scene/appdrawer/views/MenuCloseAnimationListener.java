/*
 * Listener for the dock menu's close animation. The menu view is locked when the animation starts.
 * At the end the menu is hidden, the animations on the menu and on the dock panel top view are
 * cleared, the buttons are reset, and only then is the menu unlocked.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;

/**
 * Keeps the menu marked animating for the whole run. At the end the menu is hidden and closed.
 */
class MenuCloseAnimationListener implements Animation.AnimationListener {
    final Appdrawer3DDock dock;

    MenuCloseAnimationListener(final Appdrawer3DDock dock) {
        this.dock = dock;
    }

    public void onAnimationStart(Animation animation) {
        dock.menuView.setLocked(true);
    }

    public void onAnimationRepeat(Animation animation) {

    }

    public void onAnimationEnd(Animation animation) {
        dock.menuView.setVisibility(GLView.INVISIBLE);
        dock.dockPanelTopView.clearAnimation();
        dock.menuView.clearAnimation();
        dock.menuView.resetButtonState();
        // Animating is cleared only after the menu is hidden, unanimated and marked closed.
        dock.menuView.setLocked(false);
    }
}

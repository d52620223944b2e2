/*
 * Keeps a tab-change animation in step with the grid's two slide animations and its alpha fade.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;

class TabChangeAnimationListener implements AnimationListener {

    final Appdrawer3DGridView grid;
    final boolean show;

    TabChangeAnimationListener(Appdrawer3DGridView grid, boolean show) {
        this.grid = grid;
        this.show = show;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        AppDrawerLog.debug(grid.getClass(), "tabChangeAnimation", "onAnimationStart");
        // Both slides take this animation's start time so they run together with it. The alpha
        // then fades from 0 to 255 when showing, or from 255 to 0 when hiding, over 500 ms.
        grid.leftSlideAnimation.setStartTime(animation.getStartTime());
        grid.rightSlideAnimation.setStartTime(animation.getStartTime());
        if (show) {
            grid.alphaAnimation.start(0.0F, 255.0F, 500L);
        } else {
            grid.alphaAnimation.start(255.0F, 0.0F, 500L);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AppDrawerLog.debug(grid.getClass(), "tabChangeAnimation", "onAnimationEnd");
        // The slide start times go back to 0, and the grid's visibility follows show, so a hidden
        // tab ends invisible.
        grid.leftSlideAnimation.setStartTime(0L);
        grid.rightSlideAnimation.setStartTime(0L);
        grid.setVisible(show);
    }
}

/*
 * Listener whose animation end posts a PageFlipEndTask to the owner grid, so counting toward
 * totalCount happens from the view's queue after the callback returns; start and repeat do
 * nothing.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;

class PageFlipListener implements AnimationListener {
    final Appdrawer2DGridView owner;
    final int totalCount;

    PageFlipListener(Appdrawer2DGridView owner, int totalCount) {
        this.owner = owner;
        this.totalCount = totalCount;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.owner.post(new PageFlipEndTask(this));
    }

    public void onAnimationRepeat(Animation animation) {
    }
}

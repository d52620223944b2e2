/*
 * Ends a menu show or hide animation, applying the visibility and running the completion callback.
 */
package com.elrilia.nextlauncher.indicator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class MenuVisibilityListener extends AnimationListenerAdapter {
    final SmartMenu menu;
    final boolean visible;
    final CompletionCallback callback;

    MenuVisibilityListener(SmartMenu ctx, boolean visible, CompletionCallback cb) {
        this.menu = ctx;
        this.visible = visible;
        this.callback = cb;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Tells the menu an animation has begun.
        menu.onAnimationBegin();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // On show, the state is set at once and the callback is optional.
        if (visible) {
            menu.setVisible(visible);
            menu.animating = false;
            if (callback != null)
                callback.onComplete();
        } else {
            // On hide, the menu finishes hiding first; the visible flag, animating reset and
            // callback follow 50 ms later in ShowMenuRunnable.
            menu.onHideFinished();
            menu.postDelayed(new ShowMenuRunnable(this), 50L);
        }
    }
}

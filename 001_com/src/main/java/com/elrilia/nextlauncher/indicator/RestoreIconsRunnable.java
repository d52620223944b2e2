/*
 * Runs 50 ms after the menu drops the removed shortcut, putting the shifted icons back and fading
 * in the last slot.
 */
package com.elrilia.nextlauncher.indicator;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.elrilia.data.ShortcutInfo;

class RestoreIconsRunnable implements Runnable{
    final ShiftAnimationListener parent;
    final ShortcutInfo info;

    RestoreIconsRunnable(ShiftAnimationListener shiftAnimationListener, ShortcutInfo si) {
        this.parent = shiftAnimationListener;
        this.info = si;
    }

    @Override
    public void run() {
        // Calls updateIcon on each slot from startIndex to count-1 and clears its held animation,
        // so each icon returns to its own slot.
        for (int i = parent.outer.startIndex; i < parent.count; i++) {
            parent.outer.layer.updateIcon(i, true);
            parent.outer.layer.iconViews.get(i).clearAnimation();
        }
        // Only slot count-1 fades in; e.g. with 5 icons that is index 4. Its end runs
        // FadeInEndListener.
        Animation anim = new AlphaAnimation(0.0f,1.0f);
        anim.setDuration(100L);
        anim.setAnimationListener(new FadeInEndListener(this));
        parent.outer.layer.iconViews.get(parent.count - 1).startAnimation(anim);
    }
}

/*
 * Single end listener shared by every slide animation of one removal.
 */
package com.elrilia.nextlauncher.indicator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.data.ShortcutInfo;

class ShiftAnimationListener extends AnimationListenerAdapter {
    final IconShiftAnimator outer;
    final int count;

    /**
     * count is the menu's shortcut count before removal; RestoreIconsRunnable uses it as its end
     * bound.
     */
    ShiftAnimationListener(IconShiftAnimator iconShiftAnimator, int i) {
        super();
        this.outer = iconShiftAnimator;
        this.count = i;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The shortcut is read from the tag of the icon at startIndex before the menu removes it.
        ShortcutInfo si = (ShortcutInfo) outer.layer.iconViews.get(outer.startIndex).getTag();
        IconShiftAnimator parent = outer;
        parent.pendingCount--;
        // Only the last slide to end, when pendingCount falls to 0 or below, removes the shortcut
        // and schedules the restore 50 ms later.
        if (parent.pendingCount <= 0) {

            outer.layer.menu.removeShortcut(si, false);
            outer.layer.postDelayed(new RestoreIconsRunnable(this, si), 50);

        }
    }
}

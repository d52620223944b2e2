/*
 * Finishes a grid view show or hide animation. When the animation ends and visible is false, the
 * animate flag picks the path: with animate set, it clears the grid's itemsAnimating flag and
 * leaves the rest to a CollapseRunnable posted on the grid view. Without animate, it sends message
 * 6026 with argument 4 at once. When visible is true, nothing happens at the end.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.animation.Animation;
import com.elrilia.framework.LauncherApplication;

class CollapseAnimationListener implements Animation.AnimationListener {
    final boolean visible;
    final boolean keepOpen;
    final boolean animate;
    final Appdrawer3DGridView gridView;

    CollapseAnimationListener(final Appdrawer3DGridView gridView, boolean visible, boolean animate, boolean keepOpen) {
        this.gridView = gridView;
        this.visible = visible;
        this.animate = animate;
        this.keepOpen = keepOpen;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // Posting instead of calling inline lets the follow-up run later from the view's queue,
        // after this listener returns.
        if (!visible && animate) {
            gridView.itemsAnimating = false;
            gridView.post(new CollapseRunnable(CollapseAnimationListener.this));
        } else if (!visible) {
            LauncherApplication.sendMessage(306, gridView,
                    6026, 4, new Object[] {});
        }
    }
}

/*
 * Ends an icon removal: when the last icon's fade-in finishes, clears the edit layer's animating
 * flag and refreshes the grids for the removed shortcut through refreshMenuFor.
 */
package com.elrilia.nextlauncher.indicator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class FadeInEndListener extends AnimationListenerAdapter {
    final RestoreIconsRunnable parent;

    FadeInEndListener(RestoreIconsRunnable restoreIconsRunnable) {
        super();
        this.parent = restoreIconsRunnable;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        parent.parent.outer.layer.animating = false;
        parent.parent.outer.refreshMenuFor(parent.info);
    }
}

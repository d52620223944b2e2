/*
 * Tracks a ThemeMixTipsLayer show or hide animation. It keeps the layer's animating flag set while
 * the animation runs; when a hide ends, it also makes the layer GONE and removes layer 29 from
 * LayerManager.
 */
package com.elrilia.nextlauncher.theme.mix;

import android.view.View;
import android.view.animation.Animation;

import com.elrilia.nextlauncher.LayerManager;

class ThemeMixTipsAnimationListener implements Animation.AnimationListener {
    final ThemeMixTipsLayer layer;
    final boolean show;

    ThemeMixTipsAnimationListener(ThemeMixTipsLayer layer, boolean show) {
        this.layer = layer;
        this.show = show;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!show) {
            layer.setVisibility(View.GONE);
            LayerManager.getInstance().removeLayer(29);
        }
        // Cleared after the removal, so the flag ends false for both shows and hides.
        layer.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        layer.animating = true;
    }
}

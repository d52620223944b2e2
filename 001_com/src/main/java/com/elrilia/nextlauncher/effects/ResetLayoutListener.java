/*
 * Listener for the animation that ends the layer: it sets the scrolling flag at start; at the end
 * it clears that flag, turns off the listeners, cleans up the preview and releases the layer, then
 * removes layers 36 and 27 from LayerManager.
 */
package com.elrilia.nextlauncher.effects;

import android.view.animation.Animation;

import com.elrilia.nextlauncher.LayerManager;

class ResetLayoutListener implements Animation.AnimationListener {
    final EffectMixSettingLayer layer;

    ResetLayoutListener(EffectMixSettingLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        layer.scrolling = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layer.scrolling = false;
        layer.setListenersEnabled(false);
        layer.cleanupPreview();
        layer.release();
        LayerManager.getInstance().removeLayer(36);
        LayerManager.getInstance().removeLayer(27);
    }
}

/*
 * Listener for a tab's show animation: at start it sets the scrolling flag, switches the adapter
 * to the current tab's mode and binds it to the effect list again; at the end it clears the flag.
 */
package com.elrilia.nextlauncher.effects;

import android.view.animation.Animation;

class ShowTabListener implements Animation.AnimationListener {
    final EffectMixSettingLayer layer;

    ShowTabListener(EffectMixSettingLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        layer.scrolling = true;
        layer.adapter.setMode(layer.currentTab);
        layer.effectList.bindAdapter(layer.adapter);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layer.scrolling = false;
    }
}

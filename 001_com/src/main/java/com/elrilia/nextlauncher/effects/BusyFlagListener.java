/*
 * Mirrors an Android view animation onto the layer's scrolling flag: it turns true when the
 * animation starts and false when it ends, and repeats leave it unchanged.
 */
package com.elrilia.nextlauncher.effects;

import android.view.animation.Animation;

class BusyFlagListener implements Animation.AnimationListener {
    final EffectMixSettingLayer layer;

    BusyFlagListener(EffectMixSettingLayer layer) {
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
    }
}

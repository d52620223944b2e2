/*
 * TranslateAnimation that also carries the owning layer and a tab index; ClearTabAnimationsAction
 * compares that index with the current tab after the animation ends.
 */
package com.elrilia.nextlauncher.effects;

import android.view.animation.TranslateAnimation;

class IndexedTranslateAnimation extends TranslateAnimation {
    final EffectMixSettingLayer layer;
    int index;

    public IndexedTranslateAnimation(EffectMixSettingLayer layer, int index, float fromXDelta, float toXDelta,
                                     float fromYDelta, float toYDelta) {
        super(fromXDelta, toXDelta, fromYDelta, toYDelta);
        this.layer = layer;
        this.index = index;
    }

}

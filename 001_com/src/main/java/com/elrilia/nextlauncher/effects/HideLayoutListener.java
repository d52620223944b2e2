/*
 * Listener for a tab layout's hide animation: it sets the scrolling flag at start; at the end it
 * hides the layout and, through queueOnLayout, hands a ClearTabAnimationsAction to the layer.
 */
package com.elrilia.nextlauncher.effects;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

class HideLayoutListener implements Animation.AnimationListener {
    final EffectMixSettingLayer layer;
    final LinearLayout layout;

    HideLayoutListener(EffectMixSettingLayer layer, LinearLayout layout) {
        this.layer = layer;
        this.layout = layout;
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
        layout.setVisibility(View.GONE);
        // The finished animation is passed along so the queued action can compare its tab index
        // with the current tab.
        layer.queueOnLayout(new ClearTabAnimationsAction(this, animation));
    }
}

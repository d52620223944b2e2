/*
 * Animates the current tab out and back in, then passes each tab's stored value and current left
 * edge to slideTabs.
 */
package com.elrilia.nextlauncher.effects;

import com.elrilia.nextlauncher.iconedit.ActionCallback;

class RestoreTabPositionsAction implements ActionCallback {
    final int[] values;
    final EffectMixSettingLayer layer;

    RestoreTabPositionsAction(EffectMixSettingLayer layer, int[] values) {
        this.layer = layer;
        this.values = values;
    }

    @Override
    public void onAction() {
        layer.animateOutCurrentTab();
        layer.animateInCurrentTab();
        // values must hold at least seven entries, one per tab, and the left edges are only valid
        // after layout.
        int[] lefts = new int[7];
        for (int i = 0; i < 7; i++) {
            lefts[i] = layer.tabLayouts[i].getLeft();
            layer.slideTabs(i, values[i], lefts[i]);
        }
    }
}

/*
 * Animates tabLayout to the current tab's bounds; when the current tab lies to the right of the
 * previous one, the box is first shifted left by the previous tab's width.
 */
package com.elrilia.nextlauncher.effects;

import android.graphics.Rect;
import android.widget.LinearLayout;

import com.elrilia.nextlauncher.iconedit.ActionCallback;

class HighlightSelectedTabAction implements ActionCallback {
    final EffectMixSettingLayer layer;

    HighlightSelectedTabAction(EffectMixSettingLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAction() {
        Rect rect = new Rect();
        LinearLayout selectedLayout = layer.tabLayouts[layer.currentTab];
        LinearLayout previousLayout = layer.getTabLayout(layer.previousTab);
        int left = selectedLayout.getLeft();
        int width = selectedLayout.getWidth();
        // Example: previous tab 1 with width 120, current tab 3 at left 400 and width 100 gives
        // left 280 and right 380; top and bottom come straight from the current tab.
        if (layer.previousTab < layer.currentTab) {
            left = left - previousLayout.getWidth();
        }
        rect.left = left;
        rect.top = selectedLayout.getTop();
        rect.right = left + width;
        rect.bottom = selectedLayout.getBottom();
        layer.tabLayout.animateToBounds(rect);
    }
}

/*
 * Copies the first tab layout's bounds into tabLayout.setTabBounds without animating, then marks
 * tab 0 selected.
 */
package com.elrilia.nextlauncher.effects;

import android.graphics.Rect;

import com.elrilia.nextlauncher.iconedit.ActionCallback;

class HighlightFirstTabAction implements ActionCallback {
    final EffectMixSettingLayer layer;

    HighlightFirstTabAction(EffectMixSettingLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAction() {
        Rect rect = new Rect();
        // The bounds come from the laid-out view, so before layout all four are 0.
        rect.left = layer.tabLayouts[0].getLeft();
        rect.top = layer.tabLayouts[0].getTop();
        rect.right = layer.tabLayouts[0].getRight();
        rect.bottom = layer.tabLayouts[0].getBottom();
        layer.tabLayout.setTabBounds(rect);
        layer.setTabSelected(0, true);
    }
}

/*
 * Smoothly scrolls tabScrollView so that the current tab is centred on the screen, within the
 * scrollable range; like HighlightSelectedTabAction, it subtracts the previous tab's width when
 * moving to the right.
 */
package com.elrilia.nextlauncher.effects;

import android.widget.LinearLayout;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.iconedit.ActionCallback;

class ScrollToSelectedTabAction implements ActionCallback {
    final EffectMixSettingLayer layer;

    ScrollToSelectedTabAction(EffectMixSettingLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAction() {
        LinearLayout selectedLayout = layer.tabLayouts[layer.currentTab];
        LinearLayout previousLayout = layer.getTabLayout(layer.previousTab);
        int left = selectedLayout.getLeft();
        int width = selectedLayout.getWidth();
        int scrollToX;
        int screenWidth = LauncherApplication.getScreenWidth();
        int deadWidth = previousLayout.getWidth();

        if (layer.previousTab < layer.currentTab) {
            left = left - deadWidth;
        }
        // Example: with a 720 px screen and a tab at adjusted left 1000 with width 200, the result
        // is 1000 + 100 - 360 = 740.
        scrollToX = left + width / 2 - screenWidth / 2;
        if (scrollToX < 0) {
            scrollToX = 0;
        } else {
            // Upper limit: row width minus the previous tab's width minus the screen width, so
            // 2000 - 120 - 720 = 1160.
            int delta = layer.tabLayout.getWidth() - deadWidth - screenWidth;
            if (scrollToX > delta) {
                scrollToX = delta;
            }
        }

        layer.tabScrollView.smoothScrollTo(scrollToX, 0);
    }
}

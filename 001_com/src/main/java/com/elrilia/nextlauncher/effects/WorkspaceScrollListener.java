/*
 * Listener for the GL animation that shows or hides a workspace cell layout: the scrolling flag is
 * set while it runs, and the vertical scroll is set to 0 when showing or to minus the layout's
 * full height when hiding.
 */
package com.elrilia.nextlauncher.effects;

import com.go.gl.animation.Animation;
import com.elrilia.nextlauncher.workspace.CellLayout;

class WorkspaceScrollListener implements Animation.AnimationListener {
    final EffectMixSettingLayer layer;
    final boolean show;
    final CellLayout layout;

    WorkspaceScrollListener(EffectMixSettingLayer layer, boolean show, CellLayout layout) {
        this.layer = layer;
        this.show = show;
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        layer.scrolling = true;

        // Showing clears workspaceDimmed and the scroll as the animation starts; hiding sets them
        // only when it ends.
        if (show) {
            layer.workspaceDimmed = false;
            layout.scrollTo(layout.getScrollX(), 0);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layer.scrolling = false;

        if (!show) {
            layer.workspaceDimmed = true;
            // Example: a layout 800 px high scrolls to y = -800 and keeps its x scroll.
            layout.scrollTo(layout.getScrollX(), -layout.getHeight());
        }

        layout.setHasPixelOverlayed(true);
    }
}

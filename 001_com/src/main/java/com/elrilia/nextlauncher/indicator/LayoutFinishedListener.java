/*
 * After a grid refreshed by refreshMenuFor finishes layout, syncs the page indicator with it, but
 * only when it is the grid the edit layer is showing.
 */
package com.elrilia.nextlauncher.indicator;

import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.dock.views.DockSliderGridView;

class LayoutFinishedListener implements GLView.GLLayoutListener {
    final IconShiftAnimator outer;
    final boolean dockTarget;
    final boolean dockEdit;
    final DockSliderGridView view;

    LayoutFinishedListener(IconShiftAnimator iconShiftAnimator, boolean dockTarget, boolean dockEdit, DockSliderGridView view) {
        this.outer = iconShiftAnimator;
        this.dockTarget = dockTarget;
        this.dockEdit = dockEdit;
        this.view = view;
    }

    @Override
    public void onLayoutFinished(GLView view) {
        // Update only when the refreshed grid and the mode agree: shortcut grid in mode 1, app
        // grid otherwise; e.g. an app grid refreshed while in mode 1 leaves the indicator alone.
        if ((dockTarget && dockEdit)
                || (!dockTarget && !dockEdit)) {
            outer.layer.indicator.setPageCount(this.view.getPageCount());
            outer.layer.indicator.setCurrentPage(this.view.getCurrentPage());
        }
    }
}

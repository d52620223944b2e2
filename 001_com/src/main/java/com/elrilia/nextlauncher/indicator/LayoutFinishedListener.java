package com.elrilia.nextlauncher.indicator;

import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.dock.views.DockSliderGridView;

class LayoutFinishedListener implements GLView.GLLayoutListener {
    final IconShiftAnimator outer;
    final boolean dockTarget;
    final boolean dockEdit;
    final DockSliderGridView view;

    LayoutFinishedListener(IconShiftAnimator iconShiftAnimator, boolean flag, boolean flag1, DockSliderGridView i) {
        this.outer = iconShiftAnimator;
        this.dockTarget = flag;
        this.dockEdit = flag1;
        this.view = i;
    }

    @Override
    public void onLayoutFinished(GLView view) {
        // True when dockTarget == dockEdit: the indicator follows only the grid shown in the
        // current mode.
        if ((dockTarget && dockEdit)
                || (!dockTarget && !dockEdit)) {
            outer.layer.indicator.setPageCount(this.view.getPageCount());
            outer.layer.indicator.setCurrentPage(this.view.getCurrentPage());
        }
    }
}

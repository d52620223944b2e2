/*
 * Shows the indicator's menu: makes it visible, reports stats event key_001, starts the animated
 * show, and clears busy.
 */
package com.elrilia.nextlauncher.indicator;

import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.update.StatsReporter;

class ShowIndicatorRunnable implements Runnable {
    final SmartIndicator owner;

    ShowIndicatorRunnable(SmartIndicator smartIndicator) {
        this.owner = smartIndicator;
    }

    @Override
    public void run() {
        owner.menu.setVisibility(GLView.VISIBLE);
        StatsReporter.report(GLView.getApplicationContext(), "key_001", null);
        owner.menu.animateShow(true, new ShowCompleteCallback(this));
        // busy clears right after the show starts, not when it ends; menuShowing is set later by
        // ShowCompleteCallback.
        owner.busy = false;
    }
}

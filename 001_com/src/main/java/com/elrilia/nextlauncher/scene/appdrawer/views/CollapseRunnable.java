/*
 * Runs from the grid view's queue after a collapse animation ends. It stores the listener's
 * visible and keepOpen flags in the grid's pendingState before sending message 6026 with argument
 * 1, so pendingState is already set when the message is sent.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.elrilia.framework.LauncherApplication;

class CollapseRunnable implements Runnable {
    final CollapseAnimationListener parent;

    CollapseRunnable(final CollapseAnimationListener parent) {
        this.parent = parent;
    }

    public void run() {
        parent.gridView.pendingState = new boolean[] {parent.visible, parent.keepOpen};
        LauncherApplication.sendMessage(306, parent.gridView,
                6026, 1, new Object[] {});

    }
}

/*
 * Posted by ScrollEndListener; inserts the grid view's selected items after the current one, but
 * only while a gather listener is attached.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

class ScrollEndRunnable implements Runnable {
    final ScrollEndListener parent;
    ScrollEndRunnable(ScrollEndListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.gridView.gatherListener != null) {
            parent.gridView.insertSelectedAfterCurrent();
        }
    }
}

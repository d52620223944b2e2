/*
 * When run, removes the dock's deletingView item view and then sets that field to null.
 */
package com.elrilia.nextlauncher.classic.dock;

class DockPendingRemoveRunnable implements Runnable {
    final Dock dock;

    DockPendingRemoveRunnable(Dock dock) {
        this.dock = dock;
    }

    @Override
    public void run() {
        this.dock.removeItemView(this.dock.deletingView);
        this.dock.deletingView = null;
    }
}

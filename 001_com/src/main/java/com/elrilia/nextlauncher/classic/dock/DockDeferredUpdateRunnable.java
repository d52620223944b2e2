package com.elrilia.nextlauncher.classic.dock;

class DockDeferredUpdateRunnable implements Runnable {
    final Dock dock;
    final boolean visible;

    DockDeferredUpdateRunnable(Dock dock, boolean z) {
        this.dock = dock;
        this.visible = z;
    }

    @Override
    public void run() {
        // If visible, the placeholder is dropped and the dock animates to the layout. Otherwise
        // indices are renumbered and animating is cleared.
        if (this.visible) {
            this.dock.detachView(this.dock.placeholderView);
            // Set to null so the same placeholder is not removed twice.
            this.dock.placeholderView = null;
            this.dock.settleItems();
            return;
        }

        this.dock.relayoutItems();
        this.dock.animating = false;
    }
}

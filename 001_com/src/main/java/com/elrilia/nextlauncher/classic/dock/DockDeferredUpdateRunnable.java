package com.elrilia.nextlauncher.classic.dock;

class DockDeferredUpdateRunnable implements Runnable {
    final Dock dock;
    final boolean hasPlaceholder;

    DockDeferredUpdateRunnable(Dock dock, boolean hasPlaceholder) {
        this.dock = dock;
        this.hasPlaceholder = hasPlaceholder;
    }

    @Override
    public void run() {
        // With a placeholder, it is dropped and the dock animates to the layout. Otherwise
        // indices are renumbered and animating is cleared.
        if (this.hasPlaceholder) {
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

/*
 * Requests a fresh layout of the manager's gatherView, reached through the MoveToAnchorCallback it
 * holds.
 */
package com.elrilia.nextlauncher.multiselect;

class RequestLayoutRunnable implements Runnable {

    private final MoveToAnchorCallback anchorCallback;

    RequestLayoutRunnable(MoveToAnchorCallback moveToAnchorCallback) {
        anchorCallback = moveToAnchorCallback;
    }

    @Override
    public void run() {
        anchorCallback.manager.gatherView.requestLayout();

    }

}

package com.elrilia.nextlauncher.multiselect;

/**
 * Posted to the gather view, so the relayout runs after the current animation callback returns.
 */
class RequestLayoutRunnable implements Runnable {

    private final MoveToAnchorCallback mGather2;

    RequestLayoutRunnable(MoveToAnchorCallback moveToAnchorCallback) {
        mGather2 = moveToAnchorCallback;
    }

    @Override
    public void run() {
        mGather2.mThis.gatherView.requestLayout();

    }

}

package com.elrilia.nextlauncher.multiselect;

/**
 * Posted to the gather view, so the relayout runs after the current animation callback returns.
 */
class RequestLayoutRunnable implements Runnable {

    private final GatherCallback2 mGather2;

    RequestLayoutRunnable(GatherCallback2 gatherCallback2) {
        mGather2 = gatherCallback2;
    }

    @Override
    public void run() {
        mGather2.mThis.gatherView.requestLayout();

    }

}

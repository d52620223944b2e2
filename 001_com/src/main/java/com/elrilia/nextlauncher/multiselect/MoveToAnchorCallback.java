/*
 * Runs when the gather view reports a layout while gathering. It hands the view's callback on to
 * ClearCallback, posts a relayout and moves the stack to the anchor's top-left on the active
 * screen, in that order.
 */
package com.elrilia.nextlauncher.multiselect;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

/**
 * When the gather animation ends, this installs ClearCallback for the next animation, queues a
 * relayout and moves the gather view onto the anchor.
 */
class MoveToAnchorCallback implements AnimationCallback {
    final MultiSelectManager manager;

    MoveToAnchorCallback(MultiSelectManager multiSelectManager) {
        manager = multiSelectManager;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        // The gather view tells its animation callback after every layout; swapping it first keeps
        // this callback from running again on the layouts that follow.
        manager.gatherView.setAnimationCallback(new ClearCallback(this));
        // Posted, so the relayout comes after the current pass has returned.
        manager.gatherView.post(new RequestLayoutRunnable(this));
        manager.getActiveScreen().moveItem(manager.gatherView, manager.anchorView.getLeft(),
                manager.anchorView.getTop());
    }
}

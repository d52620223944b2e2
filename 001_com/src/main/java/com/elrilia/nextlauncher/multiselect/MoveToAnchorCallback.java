package com.elrilia.nextlauncher.multiselect;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

/**
 * When the gather animation ends, this installs ClearCallback for the next animation, queues a
 * relayout and moves the gather view onto the anchor.
 */
class MoveToAnchorCallback implements AnimationCallback {
    final MultiSelectManager mThis;

    MoveToAnchorCallback(MultiSelectManager multiSelectManager) {
        mThis = multiSelectManager;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        mThis.gatherView.setAnimationCallback(new ClearCallback(this));
        mThis.gatherView.post(new RequestLayoutRunnable(this));
        mThis.getActiveScreen().moveItem(mThis.gatherView, mThis.anchorView.getLeft(),
                mThis.anchorView.getTop());
    }
}

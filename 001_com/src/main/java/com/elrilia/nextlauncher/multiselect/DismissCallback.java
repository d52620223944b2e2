package com.elrilia.nextlauncher.multiselect;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

/**
 * Runs when the gather view's animation ends. It unhooks itself, resets every animating view,
 * refreshes the layer and moves the gather view onto the anchor.
 */
class DismissCallback implements AnimationCallback {

    private final MultiSelectManager mThis;

    DismissCallback(MultiSelectManager multiSelectManager) {
        mThis = multiSelectManager;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        // Detached first so a later animation on the gather view does not run this cleanup again.
        mThis.gatherView.setAnimationCallback((AnimationCallback) null);
        for (int i = 0; i < mThis.animatingViews.size(); i++) {
            MultiSelectView selectView = (MultiSelectView) mThis.animatingViews.get(i);
            selectView.clearAnimation();
            selectView.resetState();
        }

        mThis.templateLayer.refresh();
        mThis.getActiveScreen().moveItem(mThis.gatherView, mThis.anchorView.getLeft(),
                mThis.anchorView.getTop());
    }


}

/*
 * When the gather view's animation finishes, clears the animation and resets the state of every
 * view in the manager's animatingViews, then refreshes the template layer. It reaches the manager
 * through the MoveToAnchorCallback it was built with.
 */
package com.elrilia.nextlauncher.multiselect;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class ClearCallback implements AnimationCallback {

    private final MoveToAnchorCallback anchorCallback;

    ClearCallback(MoveToAnchorCallback moveToAnchorCallback) {
        anchorCallback = moveToAnchorCallback;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        // Unhooks itself first, so a later animation on gatherView does not run this again.
        anchorCallback.manager.gatherView.setAnimationCallback(null);
        for (int i = 0; i < anchorCallback.manager.animatingViews.size(); i++) {
            MultiSelectView selectView = anchorCallback.manager.animatingViews.get(i);
            selectView.clearAnimation();
            selectView.resetState();
        }

        anchorCallback.manager.templateLayer.refresh();
    }

}

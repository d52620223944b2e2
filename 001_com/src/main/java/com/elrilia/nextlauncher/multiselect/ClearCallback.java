package com.elrilia.nextlauncher.multiselect;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

/**
 * Does the same cleanup as DismissCallback but leaves the gather view where it is. It unhooks
 * itself, resets all animating views and refreshes the template layer.
 */
class ClearCallback implements AnimationCallback {

    private final MoveToAnchorCallback mGather2;

    ClearCallback(MoveToAnchorCallback moveToAnchorCallback) {
        mGather2 = moveToAnchorCallback;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        mGather2.mThis.gatherView.setAnimationCallback((AnimationCallback) null);
        for (int i = 0; i < mGather2.mThis.animatingViews.size(); i++) {
            MultiSelectView selectView = (MultiSelectView) mGather2.mThis.animatingViews.get(i);
            selectView.clearAnimation();
            selectView.resetState();
        }

        mGather2.mThis.templateLayer.refresh();
    }

}

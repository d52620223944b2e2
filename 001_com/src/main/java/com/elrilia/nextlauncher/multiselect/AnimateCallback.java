package com.elrilia.nextlauncher.multiselect;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

/**
 * Chains a second step. When v's first animation ends, it unhooks itself and calls
 * animateIntoPlace with the stored index, offsetX and duration, passing 0 as offsetY.
 */
class AnimateCallback implements AnimationCallback {

    private final MultiSelectView v;
    private final GLView anchor;
    private final int index;
    private final int offsetX;
    private final int duration;
    private final MultiSelectManager manager;

    AnimateCallback(MultiSelectManager multiSelectManager, MultiSelectView selectView, GLView anchor,
            int index, int offsetX, int duration) {
        this.manager = multiSelectManager;
        this.v = selectView;
        this.anchor = anchor;
        this.index = index;
        this.offsetX = offsetX;
        this.duration = duration;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        this.v.setAnimationCallback(null);
        manager.animateIntoPlace(anchor, v, index, offsetX, 0, duration);
    }

}

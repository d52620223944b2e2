package com.elrilia.nextlauncher.multiselect;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

/**
 * Chains a second step. When v's first animation ends, it unhooks itself and calls
 * animateIntoPlace with the stored i, j and k, passing 0 between j and k.
 */
class AnimateCallback implements AnimationCallback {

    private final MultiSelectView v;
    private final GLView anchor;
    private final int i;
    private final int j;
    private final int k;
    private final MultiSelectManager manager;

    AnimateCallback(MultiSelectManager multiSelectManager, MultiSelectView selectView, GLView anchor,
            int i, int j, int k) {
        this.manager = multiSelectManager;
        this.v = selectView;
        this.anchor = anchor;
        this.i = i;
        this.j = j;
        this.k = k;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        this.v.setAnimationCallback(null);
        manager.animateIntoPlace(anchor, v, i, j, 0, k);
    }

}

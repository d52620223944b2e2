/*
 * Callback for the end of the MultiGatherView animation. Rather than doing the work inside the
 * callback, it posts a GatherLayoutTask to the owner grid, which later reads this listener's owner
 * and gatherView.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.nextlauncher.multiselect.MultiGatherView;

class GatherCompleteListener implements AnimationCallback {
    final Appdrawer2DGridView owner;
    final MultiGatherView gatherView;

    GatherCompleteListener(Appdrawer2DGridView owner, MultiGatherView gatherView) {
        this.owner = owner;
        this.gatherView = gatherView;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        this.owner.post(new GatherLayoutTask(this));
    }
}

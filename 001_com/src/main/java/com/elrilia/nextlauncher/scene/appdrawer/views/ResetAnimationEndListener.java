/*
 * When its animation ends, it clears the grid's pending state. pendingIndex goes to -1, which lies
 * outside every adapter position, and hoverFolderPending goes to false.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class ResetAnimationEndListener extends AnimationListenerAdapter {
    final Appdrawer3DGridView gridView;

    ResetAnimationEndListener(final Appdrawer3DGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        gridView.pendingIndex = -1;
        gridView.hoverFolderPending = false;
    }
}

/*
 * Animation listener that sets the dock's folderDialogPending flag back to false when the
 * animation it is attached to ends.
 */
package com.elrilia.nextlauncher.classic.dock;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class DockAnimatingResetListener extends AnimationListenerAdapter {
    final Dock dock;

    DockAnimatingResetListener(Dock dock) {
        this.dock = dock;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.dock.folderDialogPending = false;
    }
}

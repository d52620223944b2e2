/*
 * Last step of swapping a dock folder for a shortcut, run when the new item's fade-in ends; it
 * reaches the former layout and the dock through the reveal runnable's swap runnable and replace
 * listener.
 */
package com.elrilia.nextlauncher.classic.dock;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class DockFadeInEndListener extends AnimationListenerAdapter {
    final DockViewRevealRunnable owner;

    DockFadeInEndListener(DockViewRevealRunnable dockViewRevealRunnable) {
        this.owner = dockViewRevealRunnable;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.owner.swapRunnable.listener.layout.setVisibleState(true);
        // Cleared only after the fade-in, so folder removal counts as ongoing until the new item
        // has shown.
        this.owner.swapRunnable.listener.dock.folderRemoving = false;
        this.owner.swapRunnable.listener.dock.scheduleUpdate(0, null);
    }
}

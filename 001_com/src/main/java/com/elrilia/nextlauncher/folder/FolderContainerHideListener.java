/*
 * When an animation ends, sets the container's visibility to 4 and requests a new layout, so the
 * change takes effect in layout.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class FolderContainerHideListener extends AnimationListenerAdapter {
    final FolderViewContainer container;

    FolderContainerHideListener(FolderViewContainer folder) {
        container = folder;
    }

    public void onAnimationEnd(Animation animation) {
        container.setVisibility(4);
        container.requestLayout();
    }
}

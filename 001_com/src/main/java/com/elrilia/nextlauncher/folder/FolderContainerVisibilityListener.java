/*
 * Sets the container's title visibility when an animation ends. The value is 0 when the listener
 * was built with visible true; otherwise it is 8 for folder type 2 and 4 for every other type.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class FolderContainerVisibilityListener extends AnimationListenerAdapter {
    final FolderViewContainer container;
    final boolean visible;

    FolderContainerVisibilityListener(FolderViewContainer folder, boolean visible) {
        container = folder;
        this.visible = visible;
    }

    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        if (visible) {
            container.titleView.setVisibility(0);
        } else {
            if (container.folderType == 2) {
                container.titleView.setVisibility(8);
            } else {
                container.titleView.setVisibility(4);
            }
        }
    }
}

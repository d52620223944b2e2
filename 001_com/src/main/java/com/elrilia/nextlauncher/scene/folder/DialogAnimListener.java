/*
 * Ties a dialog animation to its scene: the start schedules the scene's delayed close and the end
 * clears the container animation, so the close is queued before the animation finishes.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class DialogAnimListener extends AnimationListenerAdapter {
    final UserFolderDialogScene scene;
    DialogAnimListener(UserFolderDialogScene scene)
    {
        super();
        this.scene = scene;
    }

    public void onAnimationEnd(Animation animation)
    {
        scene.clearContainerAnimation();
    }

    public void onAnimationStart(Animation animation)
    {
        scene.scheduleDelayedClose();
    }
}

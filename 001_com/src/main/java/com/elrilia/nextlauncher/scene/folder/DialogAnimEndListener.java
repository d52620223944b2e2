/*
 * Sets the dialog scene's animationDone flag when the watched animation ends; this listener only
 * ever sets it to true, and start and repeat events do nothing.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

// Referenced classes of package com.elrilia.nextlauncher.scene.folder:
//            UserFolderDialogScene

class DialogAnimEndListener extends AnimationListenerAdapter {
    final UserFolderDialogScene scene;
    DialogAnimEndListener(UserFolderDialogScene scene)
    {
        super();
        this.scene = scene;
    }

    public void onAnimationEnd(Animation animation)
    {
        scene.animationDone = true;
    }
}

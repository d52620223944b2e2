/*
 * Listens to a dialog layout animation: in mode 0 the scene is marked closing when it starts, and
 * at the end the layout's animation is cleared before the scene gets the mode and endIndex through
 * onPageSettled.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLLinearLayout;

// Referenced classes of package com.elrilia.nextlauncher.scene.folder:
//            UserFolderDialogScene

class DialogLayoutAnimListener extends AnimationListenerAdapter {
    final UserFolderDialogScene scene;
    final int mode;
    final GLLinearLayout layout;
    final int endIndex;
    DialogLayoutAnimListener(UserFolderDialogScene scene, int mode, GLLinearLayout layout, int endIndex)
    {
        super();
        this.scene = scene;
        this.mode = mode;
        this.layout = layout;
        this.endIndex = endIndex;
    }

    public void onAnimationStart(Animation animation)
    {
        if(mode == 0)
            scene.closing = true;
    }

    public void onAnimationEnd(Animation animation)
    {
        // Clearing first means onPageSettled runs with no animation left on the layout.
        layout.clearAnimation();
        scene.onPageSettled(mode, endIndex);
    }
}

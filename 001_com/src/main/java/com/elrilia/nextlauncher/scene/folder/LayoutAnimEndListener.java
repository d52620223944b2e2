/*
 * When a folder layout animation ends, clears the layout's animation and the scene's preview
 * animation, but only when the scene is not opening; while opening is true, both are left as they
 * are.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLLinearLayout;

// Referenced classes of package com.elrilia.nextlauncher.scene.folder:
//            FolderViewScene

class LayoutAnimEndListener extends AnimationListenerAdapter {
    final FolderViewScene scene;
    final GLLinearLayout layout;
    LayoutAnimEndListener(FolderViewScene scene, GLLinearLayout layout)
    {
        super();
        this.scene = scene;
        this.layout = layout;
    }

    public void onAnimationEnd(Animation animation)
    {
        super.onAnimationEnd(animation);
        if(!scene.opening)
        {
            layout.clearAnimation();
            scene.clearPreviewAnimation();
        }
    }
}

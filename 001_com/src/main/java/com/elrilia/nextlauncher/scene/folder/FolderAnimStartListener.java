/*
 * Sets the folder scene's animDuration to 150 when the watched animation starts, so code reading
 * the field afterwards gets that value; end and repeat keep the adapter's handling.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

// Referenced classes of package com.elrilia.nextlauncher.scene.folder:
//            FolderViewScene

class FolderAnimStartListener extends AnimationListenerAdapter {
    final FolderViewScene scene;
    FolderAnimStartListener(FolderViewScene scene)
    {
        super();
        this.scene = scene;
    }

    public void onAnimationStart(Animation animation)
    {
        super.onAnimationStart(animation);
        scene.animDuration = 150L;
    }
}

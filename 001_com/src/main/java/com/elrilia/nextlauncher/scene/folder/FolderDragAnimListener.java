/*
 * Holds the items, insert index and drag view of a drop into a folder; when the drop animation
 * ends it posts FolderDragFinishTask, so the insertion runs after this callback returns.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.widget.GLDragView;

import java.util.ArrayList;

// Referenced classes of package com.elrilia.nextlauncher.scene.folder:
//            FolderViewScene, FolderDragFinishTask

class FolderDragAnimListener extends AnimationListenerAdapter {
    final FolderViewScene scene;
    final ArrayList items;
    final int index;
    final GLDragView dragView;
    FolderDragAnimListener(FolderViewScene scene, ArrayList items, int index, GLDragView dragView)
    {
        super();
        this.scene = scene;
        this.items = items;
        this.index = index;
        this.dragView = dragView;
    }

    public void onAnimationEnd(Animation animation)
    {
        scene.post(new FolderDragFinishTask(this));
    }
}

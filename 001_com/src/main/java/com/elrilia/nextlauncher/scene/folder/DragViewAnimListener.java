/*
 * When a drag view's animation ends, redraws the folder scene if it still has folder info and, for
 * a GLDragView, posts DragViewFinishTask so the follow-up runs later on the scene's queue.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.widget.GLDragView;

// Referenced classes of package com.elrilia.nextlauncher.scene.folder:
//            FolderViewScene, DragViewFinishTask

class DragViewAnimListener extends AnimationListenerAdapter {
    final FolderViewScene scene;
    final GLDragView dragView;
    DragViewAnimListener(FolderViewScene scene, GLDragView dragView)
    {
        super();
        this.scene = scene;
        this.dragView = dragView;
    }

    public void onAnimationEnd(Animation animation)
    {
        if(scene.folderInfo != null)
            scene.invalidate();
        // The instanceof test is also false for null, so a null drag view posts nothing.
        if(dragView instanceof GLDragView)
            scene.post(new DragViewFinishTask(this));
    }
}

/*
 * Posted after a drop animation when the dropped view is a DragView: it takes the inner view,
 * cleans up and dismisses the drag view, then asks GLContentView to clean up the inner view.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.drag.DragView;

// Referenced classes of package com.elrilia.nextlauncher.scene.folder:
//            FolderDropAnimListener

class DragViewReleaseTask implements Runnable {
    final FolderDropAnimListener owner;
    DragViewReleaseTask(FolderDropAnimListener owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        DragView dragView = (DragView)owner.view;
        // The inner view is taken before cleanup and dismiss run.
        GLView innerView = dragView.getView();
        dragView.cleanup();
        dragView.dismiss();
        GLContentView.requestCleanUp(innerView);
    }
}

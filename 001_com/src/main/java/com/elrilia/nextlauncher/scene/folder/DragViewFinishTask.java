/*
 * Posted by DragViewAnimListener; gives the scene listener, when set, the folder id through
 * onTick, then calls getDraggedView on the drag view.
 */
package com.elrilia.nextlauncher.scene.folder;

// Referenced classes of package com.elrilia.nextlauncher.scene.folder:
//            DragViewAnimListener

class DragViewFinishTask implements Runnable {
    final DragViewAnimListener owner;
    DragViewFinishTask(DragViewAnimListener owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        if(owner.scene.sceneListener != null)
            owner.scene.sceneListener.onTick(owner.scene.folderInfo.id);
        owner.dragView.getDraggedView();
    }
}

/*
 * Inserts dropped items into the folder, through the worker handler when one exists and directly
 * otherwise. The worker path queues code 1 with items and index 100 ms later, which
 * FolderRefreshHandler turns into an insert and save. The direct path inserts, saves and reapplies
 * the contents here, then ticks the listener for a GLDragView.
 */
package com.elrilia.nextlauncher.scene.folder;

import android.os.Message;

import com.go.gl.widget.GLDragView;
import com.elrilia.nextlauncher.folder.FolderDataManager;

// Referenced classes of package com.elrilia.nextlauncher.scene.folder:
//            FolderDragAnimListener

class FolderDragFinishTask implements Runnable {
    final FolderDragAnimListener owner;
    FolderDragFinishTask(FolderDragAnimListener owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        if(owner.scene.workerHandler != null)
        {
            // Removing pending code 1 first means quick successive drops leave only the latest
            // request queued.
            owner.scene.workerHandler.removeMessages(1);
            Message message = new Message();
            message.what = 1;
            message.obj = owner.items;
            message.arg1 = owner.index;
            owner.scene.workerHandler.sendMessageDelayed(message, 100L);
        } else
        {
            if(owner.scene.folderInfo != null)
            {
                // Items go in at index, then the whole contents list is saved and handed to
                // setShortcuts.
                owner.scene.insertShortcuts(owner.items, owner.index);
                FolderDataManager.getInstance().addFolderItems(owner.scene.folderInfo, owner.scene.folderInfo.contents);
                owner.scene.setShortcuts(owner.scene.folderInfo.contents);
            }
            if((owner.dragView instanceof GLDragView) && owner.scene.sceneListener != null)
                owner.scene.sceneListener.onTick(owner.scene.folderInfo.id);
        }
    }
}

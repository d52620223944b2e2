/*
 * Deferred form of FolderOpenAnimListener's insertion, posted to the scene outside mode 1, reading
 * items and position from that listener. With a worker handler it replaces any pending code 1 by
 * one delayed 100 ms; otherwise it inserts, saves and reapplies the folder contents, then gives
 * the listener the folder id.
 */
package com.elrilia.nextlauncher.scene.folder;

import android.os.Message;

import com.elrilia.nextlauncher.folder.FolderDataManager;

// Referenced classes of package com.elrilia.nextlauncher.scene.folder:
//            FolderOpenAnimListener, FolderViewScene

class FolderOpenAnimTask implements Runnable {
    final FolderOpenAnimListener owner;
    FolderOpenAnimTask(FolderOpenAnimListener owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        if(owner.scene.workerHandler != null)
        {
            // Two quick opens therefore deliver one message, carrying the later items.
            owner.scene.workerHandler.removeMessages(1);
            Message message = new Message();
            message.what = 1;
            message.obj = owner.folderItems;
            message.arg1 = owner.position;
            owner.scene.workerHandler.sendMessageDelayed(message, 100L);
        } else
        {
            if(owner.scene.folderInfo != null)
            {
                owner.scene.insertShortcuts(owner.folderItems, owner.position);
                FolderDataManager.getInstance().addFolderItems(owner.scene.folderInfo, owner.scene.folderInfo.contents);
                owner.scene.setShortcuts(owner.scene.folderInfo.contents);
            }
            if(owner.scene.sceneListener != null)
                owner.scene.sceneListener.onTick(owner.scene.folderInfo.id);
        }
    }
}

/*
 * Handles insert requests on the looper it is given: code 1 inserts message.obj at message.arg1,
 * saves the folder contents through FolderDataManager, then asks the UI handler for code 2 after
 * 10 ms.
 */
package com.elrilia.nextlauncher.scene.folder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elrilia.nextlauncher.folder.FolderDataManager;

import java.util.List;

class FolderRefreshHandler extends Handler {
    final FolderViewScene scene;
    FolderRefreshHandler(FolderViewScene scene, Looper looper)
    {
        super(looper);
        this.scene = scene;
    }

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch(message.what)
        {
        // Any other code returns here, so saving and the refresh request follow only an insert.
        default:
            return;
        case 1: 
            scene.insertShortcuts((List)message.obj, message.arg1);
            break;
        }
        if(scene.folderInfo != null)
            FolderDataManager.getInstance().addFolderItems(scene.folderInfo, scene.folderInfo.contents);
        if(scene.uiHandler != null)
        {
            // Removing a pending code 2 first means a burst of inserts leaves one refresh pending.
            scene.uiHandler.removeMessages(2);
            scene.uiHandler.sendEmptyMessageDelayed(2, 10L);
        }
    }
}

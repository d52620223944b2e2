/*
 * Inserts folder items at a position when an animation ends, guarded by the scene's floating flag,
 * which the start sets and the end clears. In scene mode 1 the insertion happens now, either as
 * code 1 queued on the worker handler 100 ms later or directly; in any other mode it is posted as
 * FolderOpenAnimTask, which repeats the same steps later.
 */
package com.elrilia.nextlauncher.scene.folder;

import android.os.Message;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.nextlauncher.folder.FolderDataManager;

import java.util.ArrayList;

// Referenced classes of package com.elrilia.nextlauncher.scene.folder:
//            FolderViewScene, FolderOpenAnimTask

class FolderOpenAnimListener extends AnimationListenerAdapter {
    final FolderViewScene scene;
    final ArrayList folderItems;
    final int position;
    FolderOpenAnimListener(FolderViewScene scene, ArrayList folderItems, int position)
    {
        super();
        this.scene = scene;
        this.folderItems = folderItems;
        this.position = position;
    }

    public void onAnimationStart(Animation animation)
    {
        scene.floating = true;
    }

    public void onAnimationEnd(Animation animation)
    {
        // If floating was already cleared, this end does nothing, so one start leads to at most
        // one insertion.
        if(scene.floating)
        {
            scene.floating = false;
            if(scene.sceneMode == 1)
            {
                if(scene.workerHandler != null)
                {
                    // Dropping pending code 1 first leaves only the newest insert request for the
                    // worker handler.
                    scene.workerHandler.removeMessages(1);
                    Message message = new Message();
                    message.what = 1;
                    message.obj = folderItems;
                    message.arg1 = position;
                    scene.workerHandler.sendMessageDelayed(message, 100L);
                } else
                {
                    // Direct path: insert at position, save the whole contents through
                    // FolderDataManager, then reapply them with setShortcuts.
                    if(scene.folderInfo != null)
                    {
                        scene.insertShortcuts(folderItems, position);
                        FolderDataManager.getInstance().addFolderItems(scene.folderInfo, scene.folderInfo.contents);
                        scene.setShortcuts(scene.folderInfo.contents);
                    }
                    // The listener gets the folder id after the contents are applied.
                    if(scene.sceneListener != null)
                        scene.sceneListener.onTick(scene.folderInfo.id);
                }
            } else
            {
                scene.post(new FolderOpenAnimTask(this));
            }
        }
    }
}

/*
 * Handles two message codes for the cylinder grid on the looper of the thread that built it. Code
 * 1 forwards message.obj and then a second message through LauncherApplication; code 2, only when
 * a dialog scene is attached, installs a CylinderSelectCallback and refreshes the dialog's adapter
 * data.
 */
package com.elrilia.nextlauncher.scene.folder;

import android.os.Handler;
import android.os.Message;

import com.elrilia.framework.LauncherApplication;

class CylinderGridHandler extends Handler {
    final FolderCylinderGridView view;
    CylinderGridHandler(FolderCylinderGridView view)
    {
        super();
        this.view = view;
    }

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        // Any other code does nothing beyond the base Handler call.
        if(message.what == 1)
        {
            LauncherApplication.sendMessage(6, this, 1111, 0, new Object[] {
                message.obj
            });
            LauncherApplication.sendMessage(2, this, 3038, 0, null);
        } else
        if(message.what == 2 && view.dialogScene != null)
        {
            view.setPageChangeListener(new CylinderSelectCallback(this));
            view.dialogScene.refreshAdapterData();
        }
    }
}

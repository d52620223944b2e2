/*
 * Runnable that sends a LauncherApplication message with the argument 1, only while the dialog
 * scene still has a launcher scene; DialogShowTask sends the same code with 0.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.elrilia.framework.LauncherApplication;

// Referenced classes of package com.elrilia.nextlauncher.scene.folder:
//            UserFolderDialogScene

class DialogHideTask implements Runnable {
    final UserFolderDialogScene scene;
    DialogHideTask(UserFolderDialogScene scene)
    {
        super();
        this.scene = scene;
    }

    public void run()
    {
        if(scene.launcherScene != null)
            LauncherApplication.sendMessage(-1, this, 6025, 0, new Object[] {
                Integer.valueOf(1)
            });
    }
}

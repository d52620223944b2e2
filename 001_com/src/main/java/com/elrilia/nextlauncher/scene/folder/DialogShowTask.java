/*
 * Runnable that sends a LauncherApplication message with argument 0, only while the dialog scene
 * has a launcher scene; DialogHideTask sends the same code with 1.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.elrilia.framework.LauncherApplication;

// Referenced classes of package com.elrilia.nextlauncher.scene.folder:
//            UserFolderDialogScene

class DialogShowTask implements Runnable {
    final UserFolderDialogScene scene;
    DialogShowTask(UserFolderDialogScene scene)
    {
        super();
        this.scene = scene;
    }

    public void run()
    {
        if(scene.launcherScene != null)
            LauncherApplication.sendMessage(-1, this, 6025, 0, new Object[] {
                Integer.valueOf(0)
            });
    }
}

/*
 * On finish, detaches the scroll callback from the dialog's folder view and resumes it if opened;
 * with no folder view the callback does nothing.
 */
package com.elrilia.nextlauncher.scene.folder;

// Referenced classes of package com.elrilia.nextlauncher.scene.folder:
//            UserFolderDialogScene

class DialogFinishCallback implements FinishCallback {
    final UserFolderDialogScene scene;
    DialogFinishCallback(UserFolderDialogScene scene)
    {
        super();
        this.scene = scene;
    }

    @Override
    public void onFinished()
    {
        if(scene.folderView != null)
        {
            scene.folderView.setScrollCallback(null);
            scene.folderView.resumeIfOpened();
        }
    }
}

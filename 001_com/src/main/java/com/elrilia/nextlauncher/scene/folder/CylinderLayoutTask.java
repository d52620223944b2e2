package com.elrilia.nextlauncher.scene.folder;

/**
 * Runnable that resumes the grid through resumeIfOpened.
 */
class CylinderLayoutTask implements Runnable {
    final FolderCylinderGridView view;
    CylinderLayoutTask(FolderCylinderGridView foldercylindergridview)
    {
        super();
        view = foldercylindergridview;
    }

    public void run()
    {
        view.resumeIfOpened();
    }
}

package com.elrilia.nextlauncher.scene.folder;

/**
 * Runnable that calls clearFolder(true) on the grid view.
 */
class CylinderRefreshTask implements Runnable {
    final FolderCylinderGridView view;
    CylinderRefreshTask(FolderCylinderGridView foldercylindergridview)
    {
        super();
        view = foldercylindergridview;
    }

    public void run()
    {
        view.clearFolder(true);
    }
}

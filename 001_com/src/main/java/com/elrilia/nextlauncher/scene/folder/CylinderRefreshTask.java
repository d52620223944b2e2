/*
 * Runnable that calls clearFolder(true) on the grid view, letting the clearing be posted for
 * later.
 */
package com.elrilia.nextlauncher.scene.folder;

class CylinderRefreshTask implements Runnable {
    final FolderCylinderGridView view;
    CylinderRefreshTask(FolderCylinderGridView view)
    {
        super();
        this.view = view;
    }

    public void run()
    {
        view.clearFolder(true);
    }
}

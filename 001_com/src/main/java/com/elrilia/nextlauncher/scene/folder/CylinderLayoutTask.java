/*
 * Runnable that calls resumeIfOpened on the grid view, letting that call be posted for later.
 */
package com.elrilia.nextlauncher.scene.folder;

class CylinderLayoutTask implements Runnable {
    final FolderCylinderGridView view;
    CylinderLayoutTask(FolderCylinderGridView view)
    {
        super();
        this.view = view;
    }

    public void run()
    {
        view.resumeIfOpened();
    }
}

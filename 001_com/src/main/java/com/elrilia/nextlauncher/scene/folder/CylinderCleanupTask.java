/*
 * Runnable that asks GLContentView to clean up the grid view's pressedView, reading the field when
 * run rather than when built.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.go.gl.view.GLContentView;

class CylinderCleanupTask implements Runnable {
    final FolderCylinderGridView view;
    CylinderCleanupTask(FolderCylinderGridView view)
    {
        super();
        this.view = view;
    }

    public void run()
    {
        GLContentView.requestCleanUp(view.pressedView);
    }
}

/*
 * Posted task that, when run, passes the stored UserFolderInfo to the grid's removeFolder.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.elrilia.data.UserFolderInfo;

class GridOpenFolderRunnable implements Runnable {

    final Appdrawer3DGridView grid;
    final UserFolderInfo info;

    GridOpenFolderRunnable(Appdrawer3DGridView grid, UserFolderInfo info) {
        this.grid = grid;
        this.info = info;
    }

    @Override
    public void run() {
        grid.removeFolder(info);
    }
}

/*
 * Opens the folder chosen during selection and moves the drawer to where that folder now sits. It
 * reads the folder item at pendingIndex before opening and binding. Afterwards it looks up that
 * item's position again, stores it as dropIndex, scrolls to its screen, hides its view and queues
 * a refresh to run after the next layout.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.nextlauncher.scene.appdrawer.adapter.AppDrawerAdapter;

class FolderSelectRunnable implements Runnable {
    final FolderSelectTask parent;

    FolderSelectRunnable(final FolderSelectTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Captured before opening and binding, so its position is found by lookup afterwards
        // rather than taken from pendingIndex. The item there must be a UserFolderInfo.
        UserFolderInfo ui = (UserFolderInfo) parent.gridView.getAppAdapter().getItem(parent.gridView.pendingIndex);
        parent.gridView.openFolder(parent.folder);
        parent.gridView.appdrawer.bindFolder(parent.folder, true);

        AppDrawerAdapter adapter = parent.gridView.getAppAdapter();
        parent.gridView.dropIndex = adapter.getPosition(ui);
        // Integer division gives the page: with a page size of 16, index 35 falls on screen 2.
        int screen = parent.gridView.dropIndex / parent.gridView.getPageSize();
        parent.gridView.appdrawer.scrollToScreen(false, screen, true);
        parent.gridView.getItemView(parent.gridView.dropIndex).setVisibility(GLView.INVISIBLE);

        parent.gridView.addPostLayoutTask(new PostLayoutRefreshListener(FolderSelectRunnable.this));
    }
}

/*
 * Handles the end of a dock layout's show or hide animation. When show is true the layout's
 * visible state is set to false. When it is false, the folder-dialog flag is cleared, a pending
 * folder is passed to onFolderPendingReady, and the layout's visible state is set to true, except
 * when a folder removal has a pending drop to finish.
 */
package com.elrilia.nextlauncher.classic.dock;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.nextlauncher.classic.dock.views.DockLinearLayout;

class DockLayoutAnimationListener extends AnimationListenerAdapter {
    final Dock dock;
    final boolean show;
    final DockLinearLayout layout;

    DockLayoutAnimationListener(Dock dock, boolean show, DockLinearLayout layout) {
        this.dock = dock;
        this.show = show;
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!this.show) {
            this.dock.folderDialogPending = false;
            // The pending folder is handed over once, then the flag is cleared.
            if (this.dock.folderPending) {
                this.dock.onFolderPendingReady(this.dock.openFolderContainer);
                this.dock.folderPending = false;
            }
            if (this.dock.folderRemoving) {
                this.dock.folderRemoving = false;
                // With both an open folder container and a pending shortcut, onPendingFolderDrop
                // runs and the layout's visible state is left as it is here.
                if (this.dock.openFolderContainer != null && this.dock.pendingShortcut != null) {
                    this.dock.onPendingFolderDrop(this.dock.openFolderContainer, this.dock.pendingShortcut);
                    return;
                } else {
                    this.layout.setVisibleState(true);
                    return;
                }
            } else {
                this.layout.setVisibleState(true);
                return;
            }
        }

        this.layout.setVisibleState(false);
    }
}

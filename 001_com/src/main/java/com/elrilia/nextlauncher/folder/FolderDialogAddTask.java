/*
 * Runs once the dialog's grid finishes its current animation. It builds views for the new items,
 * animates them toward the grid's item positions, appends them and stores the folder items through
 * FolderDataManager.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.nextlauncher.appdrawer.animation.DrawerPositionAnimator;

import java.util.ArrayList;
import java.util.List;

class FolderDialogAddTask implements AnimationCallback {
    final UserFolderDialog dialog;
    final ArrayList items;

    FolderDialogAddTask(UserFolderDialog dialog, ArrayList items) {
        this.dialog = dialog;
        this.items = items;
    }

    public void onAnimationFinished(GLView arg) {
        List newitems = dialog.adapter.getViews(items);
        DrawerPositionAnimator.getInstance().animateToPositions(newitems,
                dialog.gridView.getItemPositions(), dialog);
        dialog.gridView.appendItems(newitems);
        FolderDataManager.getInstance().addFolderItems(dialog.folderInfo, dialog.folderItems);
        // Unregisters itself as the grid's callback, so the add happens only once.
        dialog.gridView.setAnimationCallback((AnimationCallback) null);
    }
}

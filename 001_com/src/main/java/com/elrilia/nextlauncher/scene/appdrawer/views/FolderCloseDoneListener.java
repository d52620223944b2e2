/*
 * Callback that, once its animation finishes, makes the stored cell view visible again and then
 * tells the owner's grid to resume from the folder.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

/**
 * Runs after the layout that follows a folder's close animation: the folder's cell is shown again
 * and the grid resumes from the folder.
 */
class FolderCloseDoneListener implements AnimationCallback {
    final FolderCloseAnimationListener owner;
    final GLView view;

    FolderCloseDoneListener(FolderCloseAnimationListener owner, GLView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationFinished(GLView target) {
        // A null view skips only the visibility step; the grid still resumes.
        if (view != null) {
            view.setVisibility(GLView.VISIBLE);
        }
        owner.grid.resumeFromFolder(true, false);
    }
}

/*
 * Once a folder's open animation finishes, it removes itself as the folder's open listener and
 * passes the grid's gatherView to the folder's multi-select. The finished view must be a
 * FolderViewContainerScene, or the cast fails.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;

class FolderOpenListener implements AnimationCallback {
    final Appdrawer3DGridView gridView;

    FolderOpenListener(final Appdrawer3DGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        FolderViewContainerScene folder = (FolderViewContainerScene) view;
        // Clearing the listener first makes this callback fire only once for that folder.
        folder.setOpenListener(null);

        folder.acceptMultiSelect(gridView.gatherView);
    }
}

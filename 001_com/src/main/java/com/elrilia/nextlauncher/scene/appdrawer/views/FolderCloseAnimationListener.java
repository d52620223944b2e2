/*
 * Finishes a folder close once its animation ends. The folder scene is cleaned up and the drawer's
 * bar is shown again. A FolderCloseDoneListener is then queued as a post-layout task, so it runs
 * only after the grid has laid out again.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;

class FolderCloseAnimationListener implements AnimationListener {

    final Appdrawer3DGridView grid;
    final FolderViewContainerScene folder;
    final int position;

    FolderCloseAnimationListener(Appdrawer3DGridView grid, FolderViewContainerScene folder, int position) {
        this.grid = grid;
        this.folder = folder;
        this.position = position;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        folder.cleanup();
        grid.appdrawer.setBarVisible(true);
        // The item view at the stored position is looked up now and handed to the queued task.
        GLView view = grid.getItemView(position);
        grid.addPostLayoutTask(new FolderCloseDoneListener(this, view));
    }

}

/*
 * Listener for the slide-out animation: on start it marks the owning editor busy and shows the
 * preview layer with its show animation, and on end it hides and closes the selection view.
 */
package com.elrilia.nextlauncher.dock.folderedit;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.folder.FolderSelectAppView;
import com.elrilia.nextlauncher.preview.Preview;

class DockFolderAnimationListener extends AnimationListenerAdapter {
    final DockFolderEditor owner;
    final FolderSelectAppView folderView;

    DockFolderAnimationListener(final DockFolderEditor editor, FolderSelectAppView view) {
        owner = editor;
        folderView = view;
    }

    @Override
    public void onAnimationEnd(Animation paramAnimation) {
        LauncherApplication.getLauncherScreen().hideFolderSelectView();
        folderView.onClosed();
        // Cleared last, so attachView and setDragging ignore input until the view is fully closed.
        owner.animationRunning = false;
    }

    @Override
    public void onAnimationStart(Animation paramAnimation) {
        owner.animationRunning = true;
        owner.showPreview();
        Preview p = (Preview) LauncherApplication.getLauncherScreen().getLayer(3);
        p.startShowAnimation();
    }
}

/*
 * Drives the dialog's opening animation. While it runs, the view is hidden and set as the
 * background layout's animating child. At the end, the view is shown again, the child is cleared,
 * the first item step is reported done and the open animation starts.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;

class FolderDialogOpenListener extends AnimationListenerAdapter {
    final UserFolderDialog dialog;
    final GLView view;

    FolderDialogOpenListener(UserFolderDialog dialog, GLView view) {
        this.dialog = dialog;
        this.view = view;
    }

    public void onAnimationStart(Animation animation) {
        dialog.animatingItems = true;
        dialog.cullFaceFix = true;
        view.setVisibility(GLView.INVISIBLE);
        dialog.bgLayout.setAnimatingChild(view);
        dialog.onShown();
    }

    public void onAnimationEnd(Animation animation) {
        dialog.cullFaceFix = false;
        view.setVisibility(GLView.VISIBLE);
        dialog.bgLayout.setAnimatingChild(null);
        dialog.onItemAnimEnd(0, 1);
        dialog.startOpenAnimation();
        dialog.bgVisible = false;
        dialog.animating = false;
        // The title's animation is cleared only when the folder type isn't 2 and shouldAnimate
        // returns true.
        boolean animate = dialog.shouldAnimate();
        if (dialog.folderContainer.getFolderType() != 2 && animate)
            dialog.folderContainer.getTitleView().clearAnimation();
    }
}

/*
 * Finishes a fade of a dialog layout. It clears the layout's animation and shows the view only
 * when built with visible true. It then reports to the dialog that the item animation from
 * fromIndex to toIndex has ended.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;

class FolderDialogFadeListener extends AnimationListenerAdapter {
    final UserFolderDialog dialog;
    final GLLinearLayout layout;
    final boolean visible;
    final GLView view;
    final int fromIndex;
    final int toIndex;

    FolderDialogFadeListener(UserFolderDialog dialog, GLLinearLayout layout, boolean visible, GLView view,
                             int start, int index) {
        this.dialog = dialog;
        this.layout = layout;
        this.visible = visible;
        this.view = view;
        fromIndex = start;
        toIndex = index;
    }

    /**
     * Nothing happens at start; all the work is done at the end.
     */
    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        layout.clearAnimation();
        if (visible)
            view.setVisibility(GLView.VISIBLE);
        dialog.onItemAnimEnd(fromIndex, toIndex);
    }
}

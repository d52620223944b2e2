/*
 * Handles an item animation in the folder dialog. It marks the dialog busy when the animation
 * starts and hides the given view and layout when it ends.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;

class FolderDialogAnimListener extends AnimationListenerAdapter {
    final UserFolderDialog dialog;
    final GLView view;
    final GLLinearLayout layout;
    final int mode;
    final int index;

    FolderDialogAnimListener(UserFolderDialog dialog, GLView view, GLLinearLayout layout, int action,
                             int index) {
        this.dialog = dialog;
        this.view = view;
        this.layout = layout;
        mode = action;
        this.index = index;
    }

    public void onAnimationStart(Animation animation) {
        dialog.idle = false;
    }

    public void onAnimationEnd(Animation animation) {
        // Either target may be null; each is hidden only when present.
        if (view != null)
            view.setVisibility(GLView.INVISIBLE);
        if (layout != null) {
            layout.setVisibility(GLView.INVISIBLE);
            layout.clearAnimation();
        }
        // Only mode 0 ends item animation and closes the dialog, using index as the item count;
        // any other mode just hides.
        if (mode == 0) {
            dialog.animatingItems = false;
            dialog.closeWithItemCount(index);
        }
    }
}

/*
 * Calls the dialog's onHideDone as the animation starts. The dialog's listener, when set, gets
 * onHide only after the animation ends.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class FolderDialogTransitionListener extends AnimationListenerAdapter {
    final UserFolderDialog dialog;

    FolderDialogTransitionListener(UserFolderDialog dialog) {
        this.dialog = dialog;
    }

    public void onAnimationStart(Animation animation) {
        dialog.onHideDone();
    }

    public void onAnimationEnd(Animation animation) {
        if (dialog.listener != null) {
            dialog.listener.onHide(dialog);
        }
    }
}

/*
 * Finishes dismissing the folder dialog only once its close animation has ended.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class FolderDialogCloseListener extends AnimationListenerAdapter {
    final UserFolderDialog dialog;

    FolderDialogCloseListener(UserFolderDialog dialog) {
        this.dialog = dialog;
    }

    public void onAnimationEnd(Animation animation) {
        dialog.finishDismiss();
    }
}

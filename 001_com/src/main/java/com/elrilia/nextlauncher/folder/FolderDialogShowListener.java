/*
 * Handles the dialog's show animation (visible true) or hide animation (visible false). The view
 * stays hidden while the animation runs. For a hide, the dialog is also flagged busy and
 * animating, its folder state is notified and, unless compact, a folder message is sent.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;

class FolderDialogShowListener extends AnimationListenerAdapter {
    final UserFolderDialog dialog;
    final boolean visible;
    final GLView view;
    final int index;

    FolderDialogShowListener(UserFolderDialog dialog, boolean visible, GLView view,
                             int index) {
        this.dialog = dialog;
        this.visible = visible;
        this.view = view;
        this.index = index;
    }

    public void onAnimationStart(Animation animation) {
        if (!visible) {
            dialog.animatingItems = true;
            dialog.cullFaceFix = true;
            dialog.idle = false;
            dialog.notifyFolderState();
            if (!dialog.compact) {
                dialog.sendFolderMessage(false);
            }
        }
        view.setVisibility(GLView.INVISIBLE);
    }

    public void onAnimationEnd(Animation animation) {
        // Posting means the background layout is reset only after this end callback returns.
        dialog.post(new FolderDialogShowCleanupTask(this));
        view.setVisibility(GLView.VISIBLE);
        // A hide resets animStartTime to -1, then closes with index as the item count and finishes
        // the dismiss. A show tells launcherHome, when it is set, that the folder is visible.
        if (!visible) {
            dialog.cullFaceFix = false;
            dialog.animStartTime = -1L;
            dialog.animatingItems = false;
            dialog.closeWithItemCount(index);
            dialog.finishDismiss();
        } else if (dialog.launcherHome != null)
            dialog.launcherHome.setFolderVisible(true);
    }
}

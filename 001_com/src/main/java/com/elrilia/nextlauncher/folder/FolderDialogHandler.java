/*
 * Turns dialog messages into animation steps. The finished message shows the layers and all items,
 * then animates them in. The open message begins opening. The close message clears the animating
 * flag, then starts closing. Code 3 shows the empty hint and code 4 dismisses.
 */
package com.elrilia.nextlauncher.folder;

import android.os.Handler;
import android.os.Message;

class FolderDialogHandler extends Handler {
    final UserFolderDialog dialog;

    FolderDialogHandler(UserFolderDialog dialog) {
        this.dialog = dialog;
    }

    public void dispatchMessage(Message message) {
        super.dispatchMessage(message);
        if (message.what == UserFolderDialog.MSG_ANIM_FINISHED) {
            dialog.setLayersVisible(true);
            dialog.folderContainer.setItemsDisplayed(true, -1);
            dialog.animateItemsIn();
            return;
        }
        if (message.what == UserFolderDialog.MSG_OPEN_ANIM) {
            dialog.beginOpening();
            return;
        }
        if (message.what == UserFolderDialog.MSG_CLOSE_ANIM) {
            dialog.animating = false;
            dialog.beginClose();
            dialog.startCloseAnimation();
            return;
        }
        if (message.what == 3) {
            dialog.showEmptyHint();
            return;
        }
        if (message.what == 4) {
            // For code 4, obj must be a Boolean; unboxing throws if it is null.
            boolean showPage = (Boolean) message.obj;
            dialog.dismissWithAnim(showPage);
            return;
        }

    }
}

/*
 * Handles message 1 by taking the preview's folder container out of its GL parent, if it has one,
 * and posting a RemoveViewTask 30 ms later; every message then goes to the base handler.
 */
package com.elrilia.nextlauncher.effects;

import android.os.Handler;
import android.os.Message;

import com.go.gl.view.GLViewGroup;

class RemoveViewHandler extends Handler {
    final FolderOpenEffectPreview preview;

    RemoveViewHandler(FolderOpenEffectPreview preview) {
        this.preview = preview;
    }

    @Override
    public void dispatchMessage(Message message) {
        switch (message.what) {
            case 1: {
                GLViewGroup parent = (GLViewGroup) preview.folderContainer.getGLParent();
                if (parent != null) {
                    parent.removeView(preview.folderContainer);
                }
                postDelayed(new RemoveViewTask(this), 30);
                break;
            }
        }
        super.dispatchMessage(message);
    }
}

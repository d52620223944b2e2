/*
 * When its animation finishes, it completes folder closing on the grid view with both flags false,
 * then sends message 6024 with itself as the sender.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.framework.LauncherApplication;

class CloseAfterAnimationListener implements AnimationCallback {
    final Appdrawer3DGridView gridView;

    CloseAfterAnimationListener(final Appdrawer3DGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        gridView.handleFolderClosing(false, false);
        // Sent only after handleFolderClosing has returned, so folder closing is already handled
        // when this message goes out.
        LauncherApplication.sendMessage(306, this, 6024, 0, null);
    }
}

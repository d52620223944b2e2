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

    FolderDialogFadeListener(UserFolderDialog dialog2, GLLinearLayout layout2, boolean flag, GLView view2,
                             int start, int index) {
        dialog = dialog2;
        layout = layout2;
        visible = flag;
        view = view2;
        fromIndex = start;
        toIndex = index;
    }

    public void onAnimationStart(Animation animation) {
    }

    /**
     * Clears the layout's animation, shows the view only when visible is true, then calls
     * initLayouts with fromIndex and toIndex.
     */
    public void onAnimationEnd(Animation animation) {
        layout.clearAnimation();
        if (visible)
            view.setVisibility(0);
        dialog.onItemAnimEnd(fromIndex, toIndex);
    }
}

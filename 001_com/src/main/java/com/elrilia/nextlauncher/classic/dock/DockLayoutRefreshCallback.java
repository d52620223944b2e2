/*
 * Animation callback that calls updateLayout on the finished view when it is a DockLinearLayout;
 * any other view is ignored.
 */
package com.elrilia.nextlauncher.classic.dock;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.nextlauncher.classic.dock.views.DockLinearLayout;

class DockLayoutRefreshCallback implements AnimationCallback {
    final Dock dock;

    DockLayoutRefreshCallback(Dock dock) {
        this.dock = dock;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        // instanceof is also false for null.
        if (view instanceof DockLinearLayout) {
            ((DockLinearLayout) view).updateLayout();
        }
    }
}

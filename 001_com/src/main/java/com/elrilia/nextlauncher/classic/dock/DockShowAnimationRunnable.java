/*
 * Shows a view and then starts its scale animation; visibility is set first so the animation plays
 * on a visible view, not a hidden one.
 */
package com.elrilia.nextlauncher.classic.dock;

import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLView;

class DockShowAnimationRunnable implements Runnable {
    final Dock dock;
    final GLView view;
    final ScaleAnimation animation;

    DockShowAnimationRunnable(Dock dock, GLView view, ScaleAnimation animation) {
        this.dock = dock;
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void run() {
        this.view.setVisibility(GLView.VISIBLE);
        this.view.startAnimation(this.animation);
    }
}

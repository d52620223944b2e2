/*
 * When an animation ends, moves the animated view permanently by totalSize minus itemSize along
 * one axis, keeping its size, then clears the animation and shows the view. Example: mode 0,
 * totalSize 300, itemSize 100 and left 20 gives a new left of 220.
 */
package com.elrilia.nextlauncher.iconedit;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;

class LayoutAnimationListener implements Animation.AnimationListener{

    final IconEditLayerScene scene;
    final int mode;
    final GLView view;
    final int totalSize;
    final int itemSize;
    
    LayoutAnimationListener(IconEditLayerScene scene, int mode, GLView view, int totalSize, int itemSize) {
        this.scene = scene;
        this.mode = mode;
        this.view = view;
        this.totalSize = totalSize;
        this.itemSize = itemSize;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // mode 0 shifts the view horizontally, any other mode vertically
        int newLeft = mode == 0 ? view.getLeft() + (totalSize - itemSize) : view.getLeft();
        int newTop = mode == 0 ? view.getTop() : view.getTop() + (totalSize - itemSize);
        int newRight = newLeft + view.getWidth();
        int newBottom = newTop + view.getHeight();
        // The animation is cleared before the new layout, so that layout becomes the view's
        // resting position.
        view.clearAnimation();
        view.layout(newLeft, newTop, newRight, newBottom);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

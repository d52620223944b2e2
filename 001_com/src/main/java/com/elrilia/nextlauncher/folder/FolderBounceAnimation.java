/*
 * Rotates around a fixed pivot by an angle that goes from toValue at input 0 to fromValue at input
 * 1.
 */
package com.elrilia.nextlauncher.folder;

import android.view.animation.BounceInterpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;

class FolderBounceAnimation extends Animation {
    BounceInterpolator interpolator;
    final FolderView folderView;
    final float fromValue;
    final float toValue;
    final float pivotX;
    final float pivotY;

    FolderBounceAnimation(FolderView folderView, float from, float to, float pivotX, float pivotY) {
        interpolator = new BounceInterpolator();
        this.folderView = folderView;
        fromValue = from;
        toValue = to;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    protected void applyTransformation(float input, Transformation3D transformation) {
        float deg;
        // When the folder is opened, progress goes through a BounceInterpolator, so the angle
        // bounces as it settles; otherwise it is linear. For example, with from 30, to 0 and input
        // 0.5 while closed, the angle is 15.
        if (folderView.opened)
            deg = interpolator.getInterpolation(input) * (fromValue - toValue) + toValue;
        else
            deg = (fromValue - toValue) * input + toValue;
        transformation.setRotate(deg, pivotX, pivotY);
    }
}

/*
 * Animation that lowers the grid view's overlayAlpha from 255 to 0 as normalized time goes from 0
 * to 1. For example, time 0.5 gives 255 - 127.5 = 127.5, truncated to 127.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;

class FadeOutAnimation extends Animation {
    final Appdrawer3DGridView gridView;

    FadeOutAnimation(final Appdrawer3DGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    protected void applyTransformation(float normalizedTime, Transformation3D t) {
        gridView.overlayAlpha = (int) (255 - normalizedTime * 255);
        super.applyTransformation(normalizedTime, t);
    }
}

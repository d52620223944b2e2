/*
 * Animation that raises the grid view's overlayAlpha from 0 to 255 as normalized time goes from 0
 * to 1, truncating to an int (time 0.5 gives 127). It then applies the base transformation.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;

class FadeInAnimation extends Animation {
    final Appdrawer3DGridView gridView;

    FadeInAnimation(final Appdrawer3DGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    protected void applyTransformation(float normalizedTime, Transformation3D t) {
        gridView.overlayAlpha = (int) (255 * normalizedTime);
        super.applyTransformation(normalizedTime, t);
    }
}

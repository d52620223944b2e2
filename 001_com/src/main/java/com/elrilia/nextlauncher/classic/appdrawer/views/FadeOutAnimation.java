/*
 * Mirror of the fade-in: dragAlpha falls from 255 to 0 over the animation, and the transformation
 * itself is left to the base class.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;

class FadeOutAnimation extends Animation {
    final Appdrawer2DGridView owner;

    FadeOutAnimation(Appdrawer2DGridView owner) {
        this.owner = owner;
    }

    protected void applyTransformation(float interpolatedTime, Transformation3D t) {
        // Example: at 0.25 the alpha is 255 - 63.75 = 191.25, truncated to 191.
        this.owner.dragAlpha = (int)(255.0f - 255.0f * interpolatedTime);
        super.applyTransformation(interpolatedTime, t);
    }
}

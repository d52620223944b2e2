/*
 * Animation that raises the owner's dragAlpha from 0 to 255 as interpolated time goes from 0 to 1,
 * then applies the base transformation.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;

class FadeInAnimation extends Animation {
    final Appdrawer2DGridView owner;

    FadeInAnimation(Appdrawer2DGridView owner) {
        this.owner = owner;
    }

    protected void applyTransformation(float interpolatedTime, Transformation3D t) {
        // Example: at interpolatedTime 0.5 this gives (int) 127.5 = 127, since the cast truncates.
        this.owner.dragAlpha = (int)(255.0f * interpolatedTime);
        super.applyTransformation(interpolatedTime, t);
    }
}

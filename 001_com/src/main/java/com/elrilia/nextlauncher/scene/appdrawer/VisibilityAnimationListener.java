/*
 * Animation callback for showing or hiding the drawer. At start it turns off the drawer's
 * pixel-overlay flag. At end it sets the drawer's visibility to the inverse of the flag given at
 * construction.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class VisibilityAnimationListener extends AnimationListenerAdapter {
    final Appdrawer3D appdrawer;
    final boolean visible;

    VisibilityAnimationListener(Appdrawer3D drawer, boolean visible) {
        appdrawer = drawer;
        this.visible = visible;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        appdrawer.setHasPixelOverlayed(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        appdrawer.setVisible(!visible);
    }
}

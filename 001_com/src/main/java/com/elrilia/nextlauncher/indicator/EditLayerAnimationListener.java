/*
 * When the edit layer's animation ends, clears animating before calling showLoading, so loading
 * begins only once the animation is over.
 */
package com.elrilia.nextlauncher.indicator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class EditLayerAnimationListener extends AnimationListenerAdapter {
    final SmartMenuEditLayer layer;
    EditLayerAnimationListener(SmartMenuEditLayer smartMenuEditLayer) {
        this.layer = smartMenuEditLayer;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layer.animating = false;
        layer.showLoading();
    }

}

/*
 * Animation listener that, once its animation ends, sets the owner grid's showDragIcon flag to
 * false and keeps the adapter's other callbacks.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class ClearBusyListener extends AnimationListenerAdapter {
    final Appdrawer2DGridView owner;

    ClearBusyListener(Appdrawer2DGridView owner) {
        this.owner = owner;
    }

    public void onAnimationEnd(Animation animation) {
        this.owner.showDragIcon = false;
    }
}

package com.elrilia.nextlauncher.classic.dock;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class DockAnimationCountListener extends AnimationListenerAdapter {
    final Dock dock;

    DockAnimationCountListener(Dock dock) {
        this.dock = dock;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Each ending animation lowers the count. playAddAnimation runs once the count reaches zero
        // or less.
        this.dock.animCount = this.dock.animCount - 1;
        if (this.dock.animCount <= 0) {
            this.dock.playAddAnimation();
        }
    }
}

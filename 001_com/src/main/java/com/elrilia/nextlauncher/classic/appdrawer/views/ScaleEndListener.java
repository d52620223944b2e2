/*
 * Counts scale-in endings in the grid's shared pendingAnimationCount, reached through
 * ScrollEndCallback and then FolderMoveListener. Once the count reaches expectedCount, it calls
 * setInputEnabled(false) on appdrawer2D, runs the item manager's pending task and sets the gather
 * index to 0. ScrollEndCallback sets expectedCount to the number of trailing items it scales in.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;

class ScaleEndListener implements AnimationListener {
    final ScrollEndCallback owner;
    final int expectedCount;

    ScaleEndListener(ScrollEndCallback owner, int expectedCount) {
        this.owner = owner;
        this.expectedCount = expectedCount;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.owner.owner.owner.pendingAnimationCount = this.owner.owner.owner.pendingAnimationCount + 1;
        if (this.owner.owner.owner.pendingAnimationCount >= this.expectedCount) {
        	this.owner.owner.owner.appdrawer2D.setInputEnabled(false);
            AppdrawerItemManager.getInstance().runPendingTask();
            this.owner.owner.owner.setGatherIndex(0);
        }
    }
}

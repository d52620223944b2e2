/*
 * When its animation ends, removes the given items from the owner's adapter and sets the gather
 * index to 0. It then runs the item manager's pending task and calls setInputEnabled(false) on
 * appdrawer2D. Start and repeat callbacks do nothing.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;

import java.util.List;

class ReorderEndListener implements AnimationListener {
    final Appdrawer2DGridView owner;
    final List items;

    ReorderEndListener(Appdrawer2DGridView owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.owner.removeItemsFromAdapter(this.items);
        this.owner.setGatherIndex(0);
        AppdrawerItemManager.getInstance().runPendingTask();
        this.owner.appdrawer2D.setInputEnabled(false);
    }
}

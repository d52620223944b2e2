/*
 * Counts the slide animations started by FolderMoveListener, using the grid's shared
 * pendingAnimationCount. When the count reaches endIndex - itemCount - (startIndex mod items per
 * page), it resets the counter and removes the selected items from the adapter. It then disables
 * the gather listener, calls setInputEnabled(false) on appdrawer2D and runs the item manager's
 * pending task.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;

class TranslateEndListener implements AnimationListener {
    final FolderMoveListener owner;

    TranslateEndListener(FolderMoveListener owner) {
        this.owner = owner;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.owner.owner.pendingAnimationCount = this.owner.owner.pendingAnimationCount + 1;
        // Example: endIndex 20, itemCount 2 and startIndex 29 at 24 per page give 20 - 2 - 5 = 13
        // endings.
        if (this.owner.owner.pendingAnimationCount >= (this.owner.endIndex - this.owner.itemCount)
                - (this.owner.startIndex % this.owner.owner.getItemsPerPage())) {
            this.owner.owner.pendingAnimationCount = 0;
            this.owner.owner.removeItemsFromAdapter(this.owner.selectedItems);
            this.owner.owner.gatherListener.setEnabled(false);
            this.owner.owner.appdrawer2D.setInputEnabled(false);
            AppdrawerItemManager.getInstance().runPendingTask();
        }
    }
}

/*
 * Same counting as PageFlipEndTask, but the target is PageAnimationState's count and the grid is
 * that state's gridView. The call that reaches the count resets pendingAnimationCount and disables
 * any gather listener.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

class PageFlipTask implements Runnable {
    final PageAnimationState owner;

    PageFlipTask(PageAnimationState owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.gridView.pendingAnimationCount = this.owner.gridView.pendingAnimationCount + 1;
        if (this.owner.gridView.pendingAnimationCount == this.owner.count) {
            this.owner.gridView.pendingAnimationCount = 0;
            if (this.owner.gridView.gatherListener != null) {
                this.owner.gridView.gatherListener.setEnabled(false);
            }
        }
    }
}

/*
 * Posted once for each finished page-flip animation. The task that brings the owner's shared
 * pendingAnimationCount exactly to totalCount resets the count and, if a gather listener exists,
 * disables it.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

class PageFlipEndTask implements Runnable {
    final PageFlipListener owner;

    PageFlipEndTask(PageFlipListener owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.owner.pendingAnimationCount = this.owner.owner.pendingAnimationCount + 1;
        if (this.owner.owner.pendingAnimationCount == this.owner.totalCount) {
            this.owner.owner.pendingAnimationCount = 0;
            if (this.owner.owner.gatherListener != null) {
                this.owner.owner.gatherListener.setEnabled(false);
            }
        }
    }
}

/*
 * Runs as FolderMoveListener's pending layout task and finishes a removal on the current page. For
 * an empty page it wraps up at once: setInputEnabled(false) on appdrawer2D, the item manager's
 * pending task, and a gather index of 0. If the page end reaches into the page's last itemCount
 * slots, it scales in the trailing items, and ScaleEndListener does the wrap-up. Otherwise it
 * wraps up directly.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import android.view.View;

import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;

class ScrollEndCallback implements AnimationCallback {
    final FolderMoveListener owner;

    ScrollEndCallback(FolderMoveListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        int startIndex = this.owner.owner.getCurrentPageStartIndex();
        int endIndex = this.owner.owner.getCurrentPageEndIndex();
        // An end index below the start index means the current page holds no items.
        if (endIndex < startIndex) {
            this.owner.owner.appdrawer2D.setInputEnabled(false);
            AppdrawerItemManager.getInstance().runPendingTask();
            this.owner.owner.setGatherIndex(0);
        } else if (endIndex > ((this.owner.owner.getItemsPerPage() + startIndex) - 1)
                - this.owner.itemCount) {
            // Example: 24 per page, start 24, itemCount 3 and end 46 give 47 - (48 - 3) = 2, so
            // indexes 46 and 45 are scaled in.
            int startScaleIndex = (endIndex + 1)
                    - ((this.owner.owner.getItemsPerPage() + startIndex) - this.owner.itemCount);
            int i = 0;
            while (true) {
                if (i < startScaleIndex) {
                    GLView child = this.owner.owner.getGridItem(endIndex - i);
                    if (child != null) {
                        child.setVisibility(View.VISIBLE);
                        ScaleAnimation scaleAnimation = new ScaleAnimation(
                                0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
                        scaleAnimation.setDuration(200);
                        scaleAnimation.setFillAfter(true);
                        child.startAnimation(scaleAnimation);
                        // The listener is told to wait for startScaleIndex endings before wrapping
                        // up.
                        scaleAnimation.setAnimationListener(new ScaleEndListener(this, startScaleIndex));
                    }
                    i++;
                } else {
                    return;
                }
            }
        } else {
            this.owner.owner.appdrawer2D.setInputEnabled(false);
            AppdrawerItemManager.getInstance().runPendingTask();
            this.owner.owner.setGatherIndex(0);
        }
    }
}

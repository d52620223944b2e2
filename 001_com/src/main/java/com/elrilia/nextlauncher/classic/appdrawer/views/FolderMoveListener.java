/*
 * Counts the ends of a batch of item animations. After itemCount callbacks, it rearranges the
 * current grid page around the selected items. If the page is full, it hides items past the page
 * end that are not selected. It then sorts the moved items by index and slides each following item
 * left into the gap. If nothing had to slide, the items leave the adapter at once; otherwise
 * TranslateEndListener removes them once the slides end. In both cases ScrollEndCallback is queued
 * to run after the next layout.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLView;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.folder.FolderViewContainer;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class FolderMoveListener implements AnimationListener {
    final Appdrawer2DGridView owner;
    /**
     * Number of animation ends to wait for, and also how many entries of sortedItems are walked
     * when shifting.
     */
    final int itemCount;
    /**
     * Items being moved; shortcuts are matched by intent component, folders by id.
     */
    final List selectedItems;
    /**
     * Shifting begins at startIndex + 1 and runs up to the next sorted item's index.
     */
    final int startIndex;
    /**
     * Sorted in place by index before the shift.
     */
    final List sortedItems;
    /**
     * Read by TranslateEndListener to work out how many slide endings it waits for.
     */
    final int endIndex;

    FolderMoveListener(Appdrawer2DGridView owner, int itemCount, List selectedItems,
            int startIndex, List sortedItems, int endIndex) {
        this.owner = owner;
        this.itemCount = itemCount;
        this.selectedItems = selectedItems;
        this.startIndex = startIndex;
        this.sortedItems = sortedItems;
        this.endIndex = endIndex;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // Every sibling animation increments the same shared counter. Only the call that reaches
        // itemCount goes on, and it resets the counter for the next batch.
        this.owner.pendingAnimationCount = this.owner.pendingAnimationCount + 1;
        if (this.owner.pendingAnimationCount >= this.itemCount) {
            this.owner.pendingAnimationCount = 0;
            int pageEndIndex = this.owner.getCurrentPageEndIndex();
            // True when the page is full, i.e. its last index is the page's last slot: e.g. start
            // 24, 24 per page, end 47.
            if (pageEndIndex + 1 == this.owner.getCurrentPageStartIndex()
                    + this.owner.getItemsPerPage()) {
                int total = this.owner.getChildCount();
                int count = 0;
                // Hides non-selected items beyond the page end, at most itemCount of them, because
                // those are the items that move onto the page once the selection is removed.
                for (int i = pageEndIndex + 1; i < total; i++) {
                    boolean found = false;
                    GLView child = this.owner.getChildAt(i);
                    if (child instanceof IconView) {
                        ShortcutInfo info = (ShortcutInfo) child.getTag();
                        for (ItemInfo item : (List<ItemInfo>) this.selectedItems) {
                            if ((item instanceof ShortcutInfo)
                                    && info.intent.getComponent().equals(
                                            ((ShortcutInfo) item).intent.getComponent())) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            child.setVisibility(View.INVISIBLE);
                            count++;
                        }
                    } else if (child instanceof FolderViewContainer) {
                        UserFolderInfo folderInfo = (UserFolderInfo) child.getTag();
                        Iterator iterator = this.selectedItems.iterator();
                        while (true) {
                            if (iterator.hasNext()) {
                                ItemInfo item = (ItemInfo) iterator.next();
                                if (!(item instanceof ShortcutInfo)
                                        && (item instanceof UserFolderInfo)
                                        && folderInfo.id == item.id) {
                                    found = true;
                                }
                            } else {
                                break;
                            }
                        }
                        if (!found) {
                            child.setVisibility(View.INVISIBLE);
                            count++;
                        }
                    }
                    // Stops once as many items are hidden as are being removed.
                    if (count == this.itemCount) {
                        break;
                    }
                }
            }
            int startSlot = this.startIndex;
            int endSlot = pageEndIndex + 1;
            boolean shifted = false;
            // After sorting by index, each item's successor marks where its run of shifted items
            // ends.
            Collections.sort(this.sortedItems, new ItemPositionComparator(this));
            for (int i = 0; i < this.itemCount; i++) {
                int nextStart;
                // Items between this removed item and the next one move left by i + 1 slots; for
                // the last item, the run goes to the page end.
                if (i + 1 < this.itemCount) {
                    nextStart = ((ItemInfo) this.sortedItems.get(i + 1)).index;
                } else {
                    nextStart = pageEndIndex + 1;
                }
                int shiftStart = startSlot + 1;
                for (int j = shiftStart; j < nextStart; j++) {
                    shifted = true;
                    // Target slot within the page: with 24 per page, j = 30 after the first
                    // removed item gives 6 - 1 = 5.
                    int slot = (j % this.owner.getItemsPerPage()) - (i + 1);
                    int[] dst = (int[]) this.owner.cellPositions.get(slot);
                    int cellX = dst[0];
                    int cellY = dst[1];
                    // cellPositions holds grid coordinates per slot, and these are turned into
                    // pixels so the offset from the view's current left and top can be animated.
                    int realX = this.owner.computeScreenX(cellX, this.owner.cellSize);
                    int realY = this.owner.computeScreenY(cellY, this.owner.cellSize);
                    GLView view = this.owner.getGridItem(j);
                    TranslateAnimation translate = new TranslateAnimation(0.0f, (float) (realX
                            - view.getLeft()), 0.0f, (float) (realY - view.getTop()));
                    translate.setDuration(200);
                    // fillAfter keeps the view at its translated position after the 200 ms slide
                    // ends.
                    translate.setFillAfter(true);
                    view.startAnimation(translate);
                    // Each slide reports to TranslateEndListener, which counts through the same
                    // pendingAnimationCount.
                    translate.setAnimationListener(new TranslateEndListener(this));
                }
                startSlot = nextStart;
            }
            // With no slides, no TranslateEndListener ever runs, so removal and disabling must
            // happen here.
            if (!shifted) {
                this.owner.removeItemsFromAdapter(this.selectedItems);
                this.owner.gatherListener.setEnabled(false);
            }
            this.owner.addPendingLayoutTask(new ScrollEndCallback(this));
        }
    }
}

/*
 * Counts finished batch-move animations in the grid's shared pendingAnimCount. It acts only on the
 * last one, and then resets the counter and the itemsAnimating flag.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import android.view.View;

import com.elrilia.data.ItemInfo;
import com.elrilia.nextlauncher.scene.appdrawer.adapter.AppDrawerAdapter;

class GridMoveBatchEndRunnable implements Runnable {

    final GridMoveBatchAnimationAdapter owner;

    GridMoveBatchEndRunnable(GridMoveBatchAnimationAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Each posted run increments the counter in turn on the grid's queue. With animationCount
        // 3, only the third run passes the test.
        owner.grid.pendingAnimCount++;
        if (owner.grid.pendingAnimCount >= owner.animationCount) {
            owner.grid.pendingAnimCount = 0;
            owner.grid.itemsAnimating = false;
            if (owner.type == 2) {
                final AppDrawerAdapter adapter = (AppDrawerAdapter) owner.grid.getAdapter();
                // The item at dropIndex is read before the removal, so its new index can be found
                // afterwards.
                ItemInfo info = adapter.getItem(owner.grid.dropIndex);

                owner.grid.removeItemsFromAdapter(owner.items);
                owner.grid.appdrawer.updateItems(owner.items, true);
                owner.grid.appdrawer.setBarVisible(false);

                // Example: last 20, dropIndex 12 and offset 2 give count 6, so the views at
                // positions 20 down to 15 are hidden. A count of zero or less hides nothing, but
                // the task is still queued.
                owner.grid.dropIndex = adapter.getPosition(info);
                int last = owner.grid.getLastPosition();
                int count = last - owner.grid.dropIndex - owner.offset;
                for (int i = 0; i < count; i++) {
                    owner.grid.getItemView(last - i).setVisibility(View.INVISIBLE);
                }

                // The same count is handed on and used after layout.
                owner.grid.addPostLayoutTask(new GridMoveBatchDoneListener(this, count));
            } else if (owner.type == 1) {
                owner.grid.removeChildrenAt(owner.items);
            }
        }
    }
}

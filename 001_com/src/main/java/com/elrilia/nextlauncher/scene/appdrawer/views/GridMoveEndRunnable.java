/*
 * Finishes a single item move, and the owner's position field chooses the action.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import android.view.View;

import com.elrilia.data.ItemInfo;
import com.elrilia.nextlauncher.scene.appdrawer.adapter.AppDrawerAdapter;

class GridMoveEndRunnable implements Runnable {

    final GridMoveAnimationAdapter owner;

    GridMoveEndRunnable(GridMoveAnimationAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.position == 2) {
            // reorder all children when previous animation is finished.
            AppDrawerAdapter adapter = (AppDrawerAdapter) owner.grid.getAdapter();
            // The item at dropIndex is saved before removal, so its new index can be looked up
            // once the adapter has changed.
            ItemInfo info = adapter.getItem(owner.grid.dropIndex);

            owner.grid.removeItemsFromAdapter(owner.items);
            owner.grid.appdrawer.updateItems(owner.items, true);

            owner.grid.dropIndex = adapter.getPosition(info);
            // Integer division gives the screen that holds the drop index. With 16 cells per
            // screen, index 35 gives 2, and the drawer snaps there before that item's view is
            // hidden.
            int row = owner.grid.dropIndex / owner.grid.getCellsPerScreen();
            owner.grid.appdrawer.snapToScreen(false, row, true);

            owner.grid.getItemView(owner.grid.dropIndex).setVisibility(View.INVISIBLE);

            owner.grid.scheduleRefresh();
        } else if (owner.position == 1) {
            owner.grid.removeChildrenAt(owner.items);
        }
    }
}

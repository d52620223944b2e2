/*
 * Passed to the grid's addPendingLayoutTask by DragToDeskRunnable right after requestLayout. It
 * shows host layer 1 and clears the drag-to-desk and child-animation flags. It then reports a
 * stats event chosen by the dragged item. For an ordinary item it also ends the adapter's dragging
 * and cleans up multi-select; for the gather view it clears the gather-dragging state.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.data.ItemInfo;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.update.StatsReporter;

class DragToDeskLayoutListener implements AnimationCallback {
    final DragToDeskRunnable owner;

    DragToDeskLayoutListener(DragToDeskRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        AppDrawerLog.info(owner.grid.getClass(), "mDragToDeskRunnable.run.OnLayoutListener", null);
        owner.grid.host.showLayer(1, true, (Object[]) null);
        owner.grid.dragToDeskActive = false;
        owner.grid.animateChildren = false;

        // The tag at dragSourceIndex must be an ItemInfo with a non-null title, or the cast or the
        // equals call throws.
        ItemInfo info = (ItemInfo) owner.grid.getItemView(owner.grid.dragSourceIndex).getTag();
        if (!info.title.equals("gatherviewname")) {
            if (info.itemType == 2) {
                StatsReporter.report(GLView.getApplicationContext(), "man_020",
                        null);
            } else {
                StatsReporter.report(GLView.getApplicationContext(), "man_009", null);
            }
            // The adapter's dragging flag is cleared only when the drag started in this grid.
            if (owner.grid.dragController.getDragSource() == owner.grid) {
                owner.grid.getAppAdapter().setDragging(false);
            }
            owner.grid.multiSelector.cleanup();
        } else {
            // the dragged item is the multi-select gather view
            if (owner.grid.dragState.isGatherDragging()) {
                StatsReporter.report(GLView.getApplicationContext(),
                        "man_016", null);
                owner.grid.dragState.setGatherDragging(false);
            }
        }

    }
}

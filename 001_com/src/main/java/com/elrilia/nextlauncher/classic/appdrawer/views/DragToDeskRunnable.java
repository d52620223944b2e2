/*
 * Switches the grid into drag-to-desk mode. When the drag came from another source, it hides the
 * view one past the last item, if that view exists. It then runs DragToDeskAnimationRunnable
 * through the drawer style, hides the info, requests layout and queues DragToDeskLayoutListener.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.classic.appdrawer.style.DrawerStyle;

class DragToDeskRunnable implements Runnable {
    final Appdrawer2DGridView grid;

    DragToDeskRunnable(Appdrawer2DGridView grid) {
        this.grid = grid;
    }

    @Override
    public void run() {
        AppDrawerLog.info(grid.getClass(), "mDragToDeskRunnable.run", null);
        grid.dragToDeskMode = true;
        final int lastItemIndex = grid.getLastItemIndex();
        // getItemView may return null for this index, which the check below allows for.
        final GLView lastView = grid.getItemView(lastItemIndex + 1);
        if (grid.dragController.getDragSource() != grid && lastView != null) {
            lastView.setVisible(false);
        }

        DrawerStyle.runAnimation(new DragToDeskAnimationRunnable(this, lastView));

        grid.setShowInfo(false);

        grid.requestLayout();
        grid.addPendingLayoutTask(new DragToDeskLayoutListener(this));
    }

}

/*
 * After an animation finishes, it moves the grid to the page holding dropIndex. It then sets the
 * selection pivot at that item's top-left corner and shows the popup menu for gatherView at
 * coordinates adjusted for the current screen.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class PageScrollListener implements AnimationCallback {
    final Appdrawer3DGridView gridView;

    PageScrollListener(final Appdrawer3DGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        // With a page size of 20, a dropIndex of 45 gives screen 2.
        int screen = gridView.dropIndex / gridView.getPageSize();

        // The page jump and the currentScreen update happen only when the page differs.
        // currentScreen must be up to date before the popup coordinates below use it.
        if (screen != gridView.currentScreen) {
            gridView.screenContainer.gotoScreen(screen, 200, true);
            gridView.currentScreen = screen;
        }

        GLView child = gridView.getItemView(gridView.dropIndex);
        gridView.selectionManager.setPivot(child.getLeft(), child.getTop());
        gridView.showPopupMenu(gridView.gatherView, gridView.getShowPopupX(gridView.gatherView.getLeft(), -gridView.currentScreen),
                gridView.getShowPopupY(gridView.gatherView.getTop(), -gridView.currentScreen));
    }
}

/*
 * Posted task that shows the drawer's bar, then resets the multi-model view of the item at the
 * stored position to index 0.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.gl.widget.ext.GLModel3DMultiView;
import com.elrilia.nextlauncher.R;

class GridItemMultiModelRunnable implements Runnable {

    final Appdrawer3DGridView grid;
    final int position;

    GridItemMultiModelRunnable(Appdrawer3DGridView grid, int position) {
        this.grid = grid;
        this.position = position;
    }

    @Override
    public void run() {
        // The bar is shown first, whether or not the grid is still animating.
        grid.appdrawer.setBarVisible(true);
        if (grid.isAnimating()) {
            GLView itemView = grid.getItemView(position);
            GLModel3DMultiView multiView = (GLModel3DMultiView) itemView.findViewById(R.id.multmodel);
            ItemInfo info = (ItemInfo) itemView.getTag();
            // Uses the same test as GridItemMultiModelListener: only unfixed shortcut models with
            // a multi-model child are reset.
            if (info instanceof ShortcutInfo && !((ShortcutInfo) info).fixedModel && multiView != null) {
                multiView.setCurrentIndex(0);
            }
        }
    }
}

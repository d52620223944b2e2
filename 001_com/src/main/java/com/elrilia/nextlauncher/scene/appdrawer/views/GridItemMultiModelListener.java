/*
 * After an animation finishes, this resets the 3D multi-model view of the item at the stored
 * position to index 0. The reset happens only while the grid is still animating.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.gl.widget.ext.GLModel3DMultiView;
import com.elrilia.nextlauncher.R;

class GridItemMultiModelListener implements AnimationCallback {

    final Appdrawer3DGridView grid;
    final int position;

    GridItemMultiModelListener(Appdrawer3DGridView grid, int position) {
        this.grid = grid;
        this.position = position;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        GLView itemView = grid.getItemView(position);
        if (grid.isAnimating()) {
            GLModel3DMultiView multiView = (GLModel3DMultiView) itemView.findViewById(R.id.multmodel);
            ItemInfo info = (ItemInfo) itemView.getTag();
            // Only shortcut items whose model is not fixed and whose view has a multi-model child
            // are reset. Folders, other item types and fixed models keep their current index.
            if (info instanceof ShortcutInfo && !((ShortcutInfo) info).fixedModel && multiView != null) {
                multiView.setCurrentIndex(0);
            }
        }
    }

}

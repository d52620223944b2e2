/*
 * Finishes a drop in the app drawer grid, but only once the drawer reports ready. It reads the
 * adapter item at the grid's dropIndex. An item of type 6 is reported, then removed from the
 * adapter, and every selected item is unmarked before the selection list is cleared. Any other
 * item is reported under a key that depends on its type, and the view held by the parent's drag
 * view leaves its dragging state. In every ready case, the parent then shows layer 1.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLDragView;
import com.elrilia.data.ItemInfo;
import com.elrilia.gl.widget.ext.GLModel3DMultiView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.scene.appdrawer.adapter.AppDrawerAdapter;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;
import com.elrilia.nextlauncher.update.StatsReporter;

class DropRunnable implements Runnable {
    final Appdrawer3DGridView gridView;

    DropRunnable(final Appdrawer3DGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void run() {
        // When the drawer is not ready, nothing runs at all, not even showing the layer.
        if (gridView.appdrawer.isReady(false)) {
            final AppDrawerAdapter adapter = gridView.getAppAdapter();
            // dropIndex can lie past the end. With a count of 10 and a dropIndex of 10, item
            // handling is skipped, but layer 1 is still shown below.
            if (gridView.dropIndex < adapter.getCount()) {
                ItemInfo drop = adapter.getItem(gridView.dropIndex);
                if(drop.itemType == 6){
                    StatsReporter.report(GLView.getApplicationContext(), "man_016", null);
                    adapter.remove(drop);
                    adapter.onItemRemoved(drop.title);


                    // Each selected entry's stored position gives its item view, which goes back
                    // to overlay alpha 255 and has its mark cleared with -1. The size is read
                    // once, so the list must not change while this loop runs.
                    for(int i = 0, size = gridView.selectedItems.size(); i < size; i++){
                        int pos = gridView.selectedItems.get(i).position;
                        GLView item = gridView.getItemView(pos);
                        gridView.setOverlayerAlpha(item, 255);
                        GLModel3DMultiView multiView = (GLModel3DMultiView)item.findViewById(R.id.multmodel);
                        multiView.setMarkState(-1);
                    }
                    // The list is cleared only after the loop, because the loop reads positions
                    // from it.
                    gridView.selectedItems.clear();
                }else{
                    // Type 2 and every other type are reported under different keys. Type 6 never
                    // reaches this branch.
                    if(drop.itemType == 2){
                        StatsReporter.report(GLView.getApplicationContext(), "man_020", null);
                    }else{
                        StatsReporter.report(GLView.getApplicationContext(), "man_009", null);
                    }
                    // When the drag view is null, the report is the only effect of this branch.
                    GLDragView dragView = gridView.parentRef.get().getDragView();
                    if (dragView != null) {
                        GLView temp = dragView.getDraggedView();
                        if (temp instanceof IconView) {
                            ((IconView) temp).setDragging(false);
                        } else if (temp instanceof FolderViewContainerScene) {
                            ((FolderViewContainerScene) temp).setDragging(false);
                        }
                        // Relayout is requested for whatever view is being dragged, so the
                        // dragging change just made can take effect.
                        temp.requestLayout();
                    }
                }
            }
            // Runs whenever the drawer is ready, whether or not dropIndex was in range.
            gridView.parentRef.get().showLayer(1, true, null);
        }
    }
}

/*
 * Runs through DrawerStyle.runAnimation for DragToDeskRunnable. It resets the grid's operate state
 * and views and ends the drawer's drag state. When a drag view exists, it also sets the view's 3D
 * model index to -1, hides its name label and shows the view it was given again.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.gl.widget.ext.GLModel3DMultiView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.drag.DragView;

class DragToDeskAnimationRunnable implements Runnable {
    final DragToDeskRunnable owner;
    final GLView view;

    DragToDeskAnimationRunnable(DragToDeskRunnable owner, GLView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        AppDrawerLog.info(owner.grid.getClass(), "mDragToDeskRunnable.run.AppdrawerAnimation.run", null);
        owner.grid.setOperateState(0);
        owner.grid.resetStateAndViews(true, false, false);
        owner.grid.appdrawer2D.setDragActive(false);

        DragView dragView = owner.grid.dragController.getDragView();

        if (dragView != null) {
            GLView drawingView = dragView.getView();
            GLModel3DMultiView mainModel = (GLModel3DMultiView) drawingView.findViewById(R.id.multmodel);
            if (null != mainModel) {
                mainModel.setCurrentIndex(-1);
            }
            GLTextViewWrapper nameTex = (GLTextViewWrapper) drawingView.findViewById(R.id.app_name);
            if (null != nameTex) {
                // hide the name label
                nameTex.setVisibility(GLView.INVISIBLE);
            }
            // view is the item one past the last index, which DragToDeskRunnable hid when the drag
            // came from another source; it is shown again here only when a drag view exists.
            if (null != view) {
                view.setVisible(true);
            }
        }
    }

}

/*
 * When its animation finishes, it posts a GridRelayoutRunnable to the grid. That runnable calls
 * handleFolderClosing with both flags true.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class GridLayoutListener implements AnimationCallback {

    final Appdrawer3DGridView grid;

    GridLayoutListener(Appdrawer3DGridView appdrawer3DGridView) {
        this.grid = appdrawer3DGridView;
    }

    public void onAnimationFinished(GLView view) {
        grid.post(new GridRelayoutRunnable(this));
    }

}

/*
 * Callback that, once its animation finishes, has the grid it was given run its show-last-item
 * animation; it keeps no other state.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class ShowLastItemListener implements AnimationCallback {
    final Appdrawer3DGridView grid;

    ShowLastItemListener(Appdrawer3DGridView grid) {
        this.grid = grid;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        // Unlike its sibling listeners, this calls animateShowLastItem directly inside the
        // callback, without posting.
        grid.animateShowLastItem();
    }

}

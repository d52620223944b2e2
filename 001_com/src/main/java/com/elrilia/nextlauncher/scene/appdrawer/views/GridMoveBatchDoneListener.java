/*
 * Post-layout task queued by GridMoveBatchEndRunnable after a batch reorder. When it fires, it
 * passes the number of hidden trailing items to the grid's animateExpandCount.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class GridMoveBatchDoneListener implements AnimationCallback {

    final GridMoveBatchEndRunnable owner;
    final int count;

    GridMoveBatchDoneListener(GridMoveBatchEndRunnable owner, int count) {
        this.owner = owner;
        this.count = count;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        owner.owner.grid.animateExpandCount(count);
    }
}

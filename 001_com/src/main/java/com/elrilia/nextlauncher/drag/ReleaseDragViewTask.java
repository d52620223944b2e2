/*
 * Takes down the handler's active drag view: it clears its animations and removes it from the
 * container. When a cleanup is pending, it also requests GL cleanup of the wrapped view and clears
 * the highlight.
 */
package com.elrilia.nextlauncher.drag;

import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;

class ReleaseDragViewTask implements Runnable {
	
	final DragHandler owner0;
	
	ReleaseDragViewTask(DragHandler owner){
		this.owner0 = owner;
	}

	@Override
	public void run() {
        if (owner0.activeDragView != null) {             	
        	 // Fetched before dismiss, because detaching the drag view clears its reference.
        	 GLView v = owner0.activeDragView.getView();
             //清除拖拽过程中所添加的animation
             owner0.activeDragView.cleanup();
             owner0.activeDragView.dismiss();
             if (owner0.cleanupPending) {
	             GLContentView.requestCleanUp(v);
	             owner0.setHighlight(false);
             }
             owner0.activeDragView = null;
        }
	}

}

package com.elrilia.nextlauncher.drag;

/**
 * Removes the drag view from its container first, then releases its resources.
 */
class RemoveDragViewTask implements Runnable{

	final DragHandler owner0;
	final DragView dragView;

	RemoveDragViewTask(DragHandler handler,DragView dragView){
		this.owner0 = handler;
		this.dragView = dragView;
	}
	@Override
	public void run() {
		dragView.dismiss();
        dragView.cleanup();
	}
}

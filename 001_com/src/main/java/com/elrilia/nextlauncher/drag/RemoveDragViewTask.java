package com.elrilia.nextlauncher.drag;

/**
 * Removes the drag view from its container first, then releases its resources.
 */
class RemoveDragViewTask implements Runnable{

	final DragController owner0;
	final DragView dragView;

	RemoveDragViewTask(DragController handler,DragView dragView){
		this.owner0 = handler;
		this.dragView = dragView;
	}
	@Override
	public void run() {
		dragView.dismiss();
        dragView.cleanup();
	}
}

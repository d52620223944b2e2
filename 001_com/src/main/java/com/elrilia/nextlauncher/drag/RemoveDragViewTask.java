/*
 * Posted task that removes the given drag view from its container, then releases its resources.
 */
package com.elrilia.nextlauncher.drag;

class RemoveDragViewTask implements Runnable{

	final DragController owner;
	final DragView dragView;

	RemoveDragViewTask(DragController owner,DragView dragView){
		this.owner = owner;
		this.dragView = dragView;
	}
	@Override
	public void run() {
		dragView.dismiss();
        dragView.cleanup();
	}
}

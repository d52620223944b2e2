/*
 * Runs when a drag rests at an edge and reports the left or right edge according to its state.
 * Then, if the owner allows scrolling and the touch is still in a zone, it sets the direction,
 * schedules the owner's scroll check after 1000 ms and starts scrolling that way.
 */
package com.elrilia.nextlauncher.drag;

import com.go.gl.view.GLContentView;

class DropZoneCheckTask implements Runnable{

	private int state;
	final DragController owner;

	DropZoneCheckTask(DragController owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if(owner.dragCallbacks != null){
			if(state == 0){
				owner.dragCallbacks.onLeftEdgeEnter();
			}else{
				owner.dragCallbacks.onRightEdgeEnter();
			}

			if (owner.canScroll()) {
				int x = owner.touchX;
				int y = owner.touchY;
				// A negative x counts as no touch; the right zone is tested only when the left one
				// misses.
				if (x >= 0) {
					if (owner.leftZone.contains(x, y)) {
						if(owner.dragCallbacks != null){
							owner.dragCallbacks.setScrollDirection(0);
						}
						owner.scrollCheck.setState(0);
						GLContentView.postDelayedStatic(owner.scrollCheck, 1000);
						if(owner.dragCallbacks != null){
							owner.dragCallbacks.startScrollLeft();
						}
					} else if (owner.rightZone.contains(x, y)) {
						if(owner.dragCallbacks != null){
							owner.dragCallbacks.setScrollDirection(1);
						}
						owner.scrollCheck.setState(1);
						GLContentView.postDelayedStatic(owner.scrollCheck, 1000);
						if(owner.dragCallbacks != null){
							owner.dragCallbacks.startScrollRight();
						}
					}
				}
			}
		}
	}

	void setState(int state){
		this.state = state;
	}

}

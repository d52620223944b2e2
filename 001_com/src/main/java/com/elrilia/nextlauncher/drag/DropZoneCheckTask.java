package com.elrilia.nextlauncher.drag;

import com.go.gl.view.GLContentView;

/**
 * state 0 means the left edge and anything else means the right edge. While scrolling is allowed
 * and the touch sits in a side zone, scrollCheck is reposted after 1000 ms with that direction, so
 * scrolling repeats.
 */
class DropZoneCheckTask implements Runnable{

	private int state;
	final DragController owner0;

	DropZoneCheckTask(DragController owner){
		this.owner0 = owner;
	}
	
	@Override
	public void run() {
		if(owner0.dragCallbacks != null){
			if(state == 0){
				owner0.dragCallbacks.onLeftEdgeEnter();
			}else{
				owner0.dragCallbacks.onRightEdgeEnter();
			}

			if (owner0.canScroll()) {
				int x = owner0.touchX;
				int y = owner0.touchY;
				if (x >= 0) {
					if (owner0.leftZone.contains(x, y)) {
						if(owner0.dragCallbacks != null){
							owner0.dragCallbacks.setScrollDirection(0);
						}
						owner0.scrollCheck.setState(0);
						GLContentView.postDelayedStatic(owner0.scrollCheck, 1000);
						if(owner0.dragCallbacks != null){
							owner0.dragCallbacks.startScrollLeft();
						}
					} else if (owner0.rightZone.contains(x, y)) {
						if(owner0.dragCallbacks != null){
							owner0.dragCallbacks.setScrollDirection(1);
						}
						owner0.scrollCheck.setState(1);
						GLContentView.postDelayedStatic(owner0.scrollCheck, 1000);
						if(owner0.dragCallbacks != null){
							owner0.dragCallbacks.startScrollRight();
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

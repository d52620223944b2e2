/*
 * When the move ends, shows the dockbar again and resets the drag handler.
 */
package com.elrilia.nextlauncher.drag;

class LauncherShowCallback implements OnMoveEndCallback {

	final DragHandler owner;
	LauncherShowCallback(DragHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete() {
		owner.activity.get().showDockbar(true);
		owner.resetDrag();
	}

}

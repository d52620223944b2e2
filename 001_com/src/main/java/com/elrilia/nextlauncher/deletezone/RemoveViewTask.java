/*
 * Finishes a delete: removes the dragged child from its source, then takes the animated wrapper
 * view out of the zone's clip container and cleans it up.
 */
package com.elrilia.nextlauncher.deletezone;

import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.classic.dock.Dock;
import com.elrilia.nextlauncher.drag.DragSource;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;

/**
 * For deleting DeleteAnimView after animation, and remove the actual child from target
 *
 */
class RemoveViewTask implements Runnable {
	
	final DeleteZone zone;
	final DeleteAnimView view;
	final DragSource target;
	RemoveViewTask(DeleteZone zone, DeleteAnimView view, DragSource target) {
		this.zone = zone;
		this.view = view;
		this.target = target;
	}
	
	@Override
	public void run() {
		final GLView child = view.getChild();
		
		// Only workspace and dock sources lose the child; for any other DragSource only the
		// wrapper below is removed.
		if (target instanceof WorkspaceScene) {
			((WorkspaceScene) target).removeItem(child);
		} else if (target instanceof Dock) {
			((Dock) target).removeDockView(child);
		}
		
		// The wrapper leaves the container before cleanup releases its resources.
		zone.clipContainer.removeView(view);
		view.cleanup();
	}

}

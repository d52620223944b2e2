/*
 * Deferred step that reapplies a RelayoutRequest's layout params to its view, dispatching to
 * whichever of the two cell-layout types parents the view and animating the change with a bounce
 * scale-in.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.view.GLViewGroup;
import com.elrilia.nextlauncher.scene.workspace.CellLayoutScene;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceAnimations;

class RelayoutTask implements Runnable {
	final RelayoutRequest request;
	RelayoutTask(RelayoutRequest request) {
		this.request = request;
	}
	@Override
	public void run() {
		GLViewGroup parent = (GLViewGroup)request.view.getGLParent();
		// A view with no parent, or any other parent type, is skipped.
		if(parent != null && parent instanceof CellLayout) {
			((CellLayout)parent).updateJoint(request.view, request.params, WorkspaceAnimations.createBounceScaleIn());
		} else if(parent != null && parent instanceof CellLayoutScene) {
			((CellLayoutScene)parent).updateJoint(request.view, request.params, WorkspaceAnimations.createBounceScaleIn());
		}
	}
}

/*
 * Wraps a runnable so that, after it runs, the workspace requests a new layout if any items are
 * still waiting in pendingLayoutItems.
 */
package com.elrilia.nextlauncher.workspace;

class WorkspaceLayoutTask implements Runnable {

	final Workspace workspace;

	final Runnable task;

	WorkspaceLayoutTask(Workspace workspace, Runnable task) {
		this.workspace = workspace;
		this.task = task;
	}

	@Override
	public void run() {
		task.run();
		if (workspace.pendingLayoutItems != null && workspace.pendingLayoutItems.size() > 0) {
			workspace.requestLayout();
		}
	}
}

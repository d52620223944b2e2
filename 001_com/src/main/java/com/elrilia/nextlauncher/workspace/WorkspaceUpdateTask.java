/*
 * Runnable that calls the workspace's updateWorkspace with false each time it runs.
 */
package com.elrilia.nextlauncher.workspace;

class WorkspaceUpdateTask implements Runnable {

	final Workspace workspace;

	WorkspaceUpdateTask(Workspace workspace) {
		this.workspace = workspace;
	}

	@Override
	public void run() {
		workspace.updateWorkspace(false);
	}
}

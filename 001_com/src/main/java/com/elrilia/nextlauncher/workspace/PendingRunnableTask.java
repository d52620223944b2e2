/*
 * Runs the workspace's pending runnable at most once per set, then clears it so that later runs do
 * nothing.
 */
package com.elrilia.nextlauncher.workspace;

class PendingRunnableTask implements Runnable {

	final Workspace workspace;

	PendingRunnableTask(Workspace workspace) {
		this.workspace = workspace;
	}

	@Override
	public void run() {
		if (workspace.pendingRunnable != null) {
			workspace.pendingRunnable.run();
			workspace.pendingRunnable = null;
		}
	}
}

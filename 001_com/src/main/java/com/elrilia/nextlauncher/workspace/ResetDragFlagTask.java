/*
 * Runnable that clears the workspace's gatherBusy flag; the message handler posts it after a
 * delay.
 */
package com.elrilia.nextlauncher.workspace;

class ResetDragFlagTask implements Runnable {

	final WorkspaceMessageHandler handler;

	ResetDragFlagTask(WorkspaceMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.workspace.gatherBusy = false;
	}
}

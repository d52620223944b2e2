/*
 * Resets workspace state in this order: clears pendingStateFlag, sends message 1118, sets state 2
 * with -1, then calls stateCallback.onStateReset.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.framework.LauncherApplication;

class ResetWorkspaceRunnable implements Runnable {
	
	final Workspace workspace;
	
	ResetWorkspaceRunnable(Workspace workspace){
		this.workspace = workspace;
	}

	@Override
	public void run() {
		workspace.pendingStateFlag = 0;
		LauncherApplication.sendMessage(8, this, 1118
				, 0, null);
		workspace.setState(2, -1);
		workspace.stateCallback.onStateReset();
	}
	
}

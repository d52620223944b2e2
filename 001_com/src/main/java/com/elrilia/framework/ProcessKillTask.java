/*
 * Ends the current process. It can first send message 204 and the LAUNCHER_EXIT broadcast; both
 * must come before killProcess, which stops execution.
 */
package com.elrilia.framework;

import android.content.Intent;

final class ProcessKillTask implements Runnable {

	ProcessKillTask(boolean sendExitBroadcast) {
		this.sendExitBroadcast = sendExitBroadcast;
	}

	final boolean sendExitBroadcast;

	@Override
	public void run() {
		if (sendExitBroadcast) {
			LauncherApplication.sendMessage(this, 204, 0, new Object[] { null });
			Intent i = new Intent("com.evrotia.intent.action.LAUNCHER_EXIT");
			LauncherApplication.sContext.sendBroadcast(i);
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}

/*
 * Runnable that sends a message through LauncherApplication, passing the host task's mode and the
 * constructor's argument array.
 */
package com.elrilia.framework;

class LauncherPostMessageTask implements Runnable{

	final PackageChangeTask host;
	final String[]args;
		
	LauncherPostMessageTask(PackageChangeTask task,String[] args){
		this.host = task;
		this.args = args;
	}
	
	@Override
	public void run() {
		LauncherApplication
		.sendMessage(30,
				this,
				243,
				host.mode, this.args);
	}

}

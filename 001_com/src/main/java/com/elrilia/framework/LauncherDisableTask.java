package com.elrilia.framework;

/**
 * Runnable that switches the launcher off globally, whatever host it was given.
 */
class LauncherDisableTask implements Runnable{
	
	final HostContext host;
	
	LauncherDisableTask(HostContext hostContext){
		this.host = hostContext;
	}

	@Override
	public void run() {
		LauncherApplication.setLauncherEnabled(false);
	}

}

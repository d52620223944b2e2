/*
 * Runnable that hands the host task's mode to ThemeManager.handleTaskType on the shared instance.
 */
package com.elrilia.framework;

class ThemeLoadTask implements Runnable{

	final PackageChangeTask host;
	
	ThemeLoadTask(PackageChangeTask host){
		this.host = host;
	}
	
	@Override
	public void run() {
		ThemeManager.getInstance().handleTaskType(host.mode);
	}
	
}

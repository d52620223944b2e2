/*
 * Runnable that passes the owner's mode to handleTaskType on the ThemeManager singleton.
 */
package com.elrilia.framework;

class ShortcutCleanupTask implements Runnable {
	
	final PackageChangeTask owner;
	
	ShortcutCleanupTask(PackageChangeTask owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		ThemeManager.getInstance().handleTaskType(owner.mode);
    }
}

package com.elrilia.framework;

class ShortcutCleanupTask implements Runnable {
	
	final AppDataHandler owner;
	
	ShortcutCleanupTask(AppDataHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Passes the owner's current mode as the task type to ThemeManager.
		ThemeManager.getInstance().handleTaskType(owner.mode);
    }
}

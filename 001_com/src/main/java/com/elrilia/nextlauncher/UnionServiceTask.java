/*
 * Runs UnionService.runStartupTask, printing any Exception it throws instead of propagating it.
 */
package com.elrilia.nextlauncher;

class UnionServiceTask implements Runnable {
	final UnionService service;

	UnionServiceTask(UnionService service) {
		this.service = service;
	}

	public void run() {
		try {
			service.runStartupTask();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Runnable that runs the service's execute and prints any Exception instead of letting it escape
 * run.
 */
package com.elrilia.nextlauncher;

class UnionServiceRunner implements Runnable {
	final UnionService service;

	UnionServiceRunner(UnionService service) {
		super();
		this.service = service;
	}

	@Override
	public void run() {
		try {
			service.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * When run, hands a new MonitorCallback to the monitor's worker executor instead of doing work
 * inline.
 */
package com.elrilia.framework;

class MonitorTask implements Runnable {
	final AppMonitor monitor;

	MonitorTask(AppMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void run() {
		monitor.worker.execute(new MonitorCallback(this));
	}
}

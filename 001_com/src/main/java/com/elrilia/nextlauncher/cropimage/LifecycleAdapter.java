/*
 * Implements all four lifecycle callbacks as no-ops, so BackgroundTask overrides only the events
 * it handles.
 */
package com.elrilia.nextlauncher.cropimage;

public class LifecycleAdapter implements LifecycleListener {

	@Override
	public void onActivityCreated(MonitoredActivity activity) {
		// Noop
	}

	@Override
	public void onActivityDestroyed(MonitoredActivity activity) {
		// Noop
	}

	@Override
	public void onActivityResumed(MonitoredActivity activity) {
		// Noop
	}

	@Override
	public void onActivityPaused(MonitoredActivity activity) {
		// Noop
	}

}

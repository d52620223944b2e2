/*
 * Posted task that, when run, binds all apps on the listener captured at posting time, but only if
 * the model still holds that same listener.
 */
package com.elrilia.nextlauncher.appdrawer;

import com.elrilia.framework.DataChangeListener;

class AppDrawerCallbackTask implements Runnable {
	final AppDrawerModelImpl model;
	final DataChangeListener callback;

	AppDrawerCallbackTask(AppDrawerModelImpl model,
			DataChangeListener callback) {
		this.model = model;
		this.callback = callback;
	}

	public void run() {
		DataChangeListener listener = model.getActiveListener(callback);
		if (listener != null) {
			listener.bindAllApps(false);
		}
	}
}

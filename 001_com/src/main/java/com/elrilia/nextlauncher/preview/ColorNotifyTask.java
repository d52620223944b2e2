/*
 * Posted by ColorStore; when run, it delivers the color map only if checkListener confirms its
 * listener is still current and loading was not cancelled.
 */
package com.elrilia.nextlauncher.preview;

import com.elrilia.framework.DataChangeListener;

class ColorNotifyTask implements Runnable {
	final ColorStore host;
	final DataChangeListener listener;

	ColorNotifyTask(ColorStore host, DataChangeListener listener) {
		this.host = host;
		this.listener = listener;
	}

	@Override
	public void run() {
		DataChangeListener listener = host.checkListener(this.listener);
		if (listener != null) {
			listener.onColorsChanged(host.screenColors);
		}
	}
}

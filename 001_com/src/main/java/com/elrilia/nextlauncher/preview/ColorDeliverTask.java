/*
 * A Runnable posted by ScreenColorStore: it passes the captured callback through the store's
 * checkedCallbacks and, only if that returns non-null, hands it the store's color map.
 */
package com.elrilia.nextlauncher.preview;

import com.elrilia.framework.AppCallback;

class ColorDeliverTask implements Runnable {

	final ScreenColorStore owner;
	final AppCallback callback;

	ColorDeliverTask(ScreenColorStore owner, AppCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void run() {
		AppCallback cb = owner.checkedCallbacks(callback);
		if (cb != null) {
			cb.onColorsLoaded(owner.colors);
		}
	}

}

/*
 * A Runnable posted by PreviewKindStore: it passes the captured callback through the store's
 * checkedCallbacks and, only if that returns non-null, hands it the store's kind.
 */
package com.elrilia.nextlauncher.preview;

import com.elrilia.framework.AppCallback;

class KindDeliverTask implements Runnable {

	final PreviewKindStore owner;
	final AppCallback callback;

	KindDeliverTask(PreviewKindStore owner, AppCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void run() {
		AppCallback cb = owner.checkedCallbacks(callback);
		if (cb != null) {
			cb.onKindLoaded(owner.kind);
		}
	}

}

/*
 * Posted by KindStore; when run, it delivers the stored kind only if checkListener confirms its
 * listener is still current and loading was not cancelled.
 */
package com.elrilia.nextlauncher.preview;

import com.elrilia.framework.DataChangeListener;

class KindNotifyTask implements Runnable {
	final KindStore host;
	final DataChangeListener listener;

	KindNotifyTask(KindStore host, DataChangeListener listener) {
		this.host = host;
		this.listener = listener;
	}

	@Override
	public void run() {
		DataChangeListener listener = host.checkListener(this.listener);
		if (listener != null) {
			listener.onKindChanged(host.mKind);
		}
	}
}

/*
 * Posted at the end of LoaderTask.run to tell the listener that loading finished, and skipped when
 * get() returns null.
 */
package com.elrilia.framework;

class FinishLoadRunnable implements Runnable {
	final LoaderTask owner;

	FinishLoadRunnable(LoaderTask loaderTask) {
		this.owner = loaderTask;
	}
	
	@Override
	public void run() {
		DataChangeListener dataChangeListener = (DataChangeListener) this.owner.owner.callbackRef
				.get();
		if (dataChangeListener != null)
			dataChangeListener.onLoadFinished();
	}
}

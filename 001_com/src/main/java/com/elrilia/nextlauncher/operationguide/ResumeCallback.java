/*
 * Runnable that hides the operation guide layer when run.
 */
package com.elrilia.nextlauncher.operationguide;

/**
 * The guide page can't be restored: the guide closes.
 */
class ResumeCallback implements Runnable {
	final OperationGuideLayer layer;

	ResumeCallback(OperationGuideLayer layer) {
		this.layer = layer;
	}

	@Override
	public void run() {
		layer.hideGuide();
	}
}

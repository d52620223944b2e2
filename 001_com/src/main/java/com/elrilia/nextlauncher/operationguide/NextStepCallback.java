/*
 * Runnable that hides the operation guide layer when it runs.
 */
package com.elrilia.nextlauncher.operationguide;

/**
 * The last page of a guide was read: the guide closes.
 */
class NextStepCallback implements Runnable {
	final OperationGuideLayer layer;

	NextStepCallback(OperationGuideLayer layer) {
		this.layer = layer;
	}

	@Override
	public void run() {
		layer.hideGuide();
	}
}

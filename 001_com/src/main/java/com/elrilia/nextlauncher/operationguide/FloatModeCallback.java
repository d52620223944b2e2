/*
 * Runnable that hides the operation guide layer when it runs.
 */
package com.elrilia.nextlauncher.operationguide;

/**
 * The float-mode guide is done: the guide closes.
 */
class FloatModeCallback implements Runnable {
	final OperationGuideLayer layer;

	FloatModeCallback(OperationGuideLayer layer) {
		this.layer = layer;
	}

	@Override
	public void run() {
		layer.hideGuide();
	}
}

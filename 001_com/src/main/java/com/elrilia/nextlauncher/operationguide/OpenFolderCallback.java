/*
 * Runnable that, when run, hides the operation guide layer it was given.
 */
package com.elrilia.nextlauncher.operationguide;

/**
 * The open-folder guide is done: the guide closes so the folder can be used.
 */
class OpenFolderCallback implements Runnable {
	final OperationGuideLayer layer;

	OpenFolderCallback(OperationGuideLayer layer) {
		this.layer = layer;
	}

	@Override
	public void run() {
		layer.hideGuide();
	}
}

/*
 * Runnable whose run() only calls finish() on the recogniser it was built with, closing that
 * screen.
 */
package com.elrilia.nextlauncher.diygesture.view;

/**
 * 关闭手势识别界面
 *
 */
class FinishActivityRunnable implements Runnable {
	final DiyGestureRecogniser recogniser;

	FinishActivityRunnable(DiyGestureRecogniser recogniser) {
		this.recogniser = recogniser;
	}

	public void run() {
		recogniser.finish();
	}
}

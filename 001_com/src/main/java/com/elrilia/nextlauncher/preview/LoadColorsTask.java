/*
 * Loads the owner's colors at most once, then marks them loaded and notifies; a cancel beforehand
 * skips everything.
 */
package com.elrilia.nextlauncher.preview;

/**
 * Reads the screen colors into the store once and then tells the listener.
 */
class LoadColorsTask implements Runnable {

	final ColorStore owner;
	private boolean cancelled;

	LoadColorsTask(ColorStore owner) {
		this.owner = owner;
	}

	public void cancel() {
		synchronized (this) {
			cancelled = true;
			notify();
		}
	}

	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		if (!owner.colorsLoaded) {
			owner.loadColors();
		}
		// A cancel that arrives during the load suppresses both the loaded flag and the
		// notification.
		if (cancelled) {
			return;
		}
		owner.colorsLoaded = true;
		owner.notifyColors();
	}
}

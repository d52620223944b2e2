/*
 * Loads the owner's preview kind at most once, then marks it loaded and notifies; a cancel
 * beforehand skips everything.
 */
package com.elrilia.nextlauncher.preview;

/**
 * Reads the preview kind into the store once and then tells the listener.
 */
class LoadKindTask implements Runnable {

	final KindStore owner;
	private boolean cancelled;

	LoadKindTask(KindStore owner) {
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
		if (!owner.loaded) {
			owner.loadKind();
		}
		// A cancel during the load leaves loaded false, so a later task loads again, and
		// notifyKind is skipped.
		if (cancelled) {
			return;
		}
		owner.loaded = true;
		owner.notifyKind();
	}
}

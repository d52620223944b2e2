/*
 * Runs one load-then-publish pass for a PreviewKindStore. It reads the kind unless it is already
 * loaded, and marks it loaded unless it was cancelled meanwhile. It then asks the store to post
 * the kind, even when it was cancelled before starting.
 */
package com.elrilia.nextlauncher.preview;

class KindLoadTask implements Runnable {

	final PreviewKindStore owner;
	private boolean cancelled;

	KindLoadTask(PreviewKindStore owner) {
		this.owner = owner;
		this.cancelled = false;
	}

	public void cancel() {
		synchronized (this) {
			cancelled = true;
			notify();
		}
	}

	@Override
	public void run() {
		if (!cancelled) {
			if (!owner.loaded) {
				owner.loadKind();
			}
			if (cancelled) {
				return;
			}
			owner.loaded = true;
		}
		owner.postKind();
	}
}

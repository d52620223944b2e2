/*
 * Runnable that flags the container for capture, refreshes its clear-memory view if one exists,
 * then invalidates it.
 */
package com.elrilia.nextlauncher;

class TopContainerInvalidator implements Runnable {
	final TopGlContainer container;

	TopContainerInvalidator(TopGlContainer container) {
		super();
		this.container = container;
	}

	@Override
	public void run() {
		container.needsCapture = true;
		if(container.clearMemoryView != null) {
			container.clearMemoryView.refresh();
		}
		container.invalidate();
	}
}

/*
 * Sets the container's forceRedraw flag and then invalidates it, so the next draw is forced.
 */
package com.elrilia.nextlauncher;

class RedrawTask implements Runnable {
	final TopGlContainer container;

	RedrawTask(TopGlContainer topglcontainer) {
		container = topglcontainer;
	}

	public void run() {
		container.forceRedraw = true;
		container.invalidate();
	}
}

/*
 * Runs after the preview animation ends: clears the busy flag, clears the animations on the first
 * three items and marks the selected item enlarged.
 */
package com.elrilia.nextlauncher.classic.dock.addlayer.subtab;

/** Class used after the animation has ended */
class ShowPreviewAnimationEndTask implements Runnable {
	final ShowPreviewLayout layout;

	ShowPreviewAnimationEndTask(ShowPreviewLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		layout.busy = false;
		layout.items[0].clearAnimation();
		layout.items[1].clearAnimation();
		layout.items[2].clearAnimation();
		layout.selectedItem.setEnlarged(true);
	}
}

/*
 * When run, reaches the grid view through the callback's own parent and starts the animation of
 * its last item.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

class DelayedRedrawRunnable implements Runnable {
	
	final ViewReadyCallback parent;
	
	DelayedRedrawRunnable(ViewReadyCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {		
		parent.parent.gridView.animateLastItemIn();			
	}

}

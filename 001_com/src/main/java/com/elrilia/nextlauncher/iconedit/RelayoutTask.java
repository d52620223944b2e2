package com.elrilia.nextlauncher.iconedit;

/**
 * Wraps requestLayout in a Runnable so it can be run later.
 */
class RelayoutTask implements Runnable {
	
	final OffsetableViewContainer container;
	
	RelayoutTask(OffsetableViewContainer container) {
		this.container = container;
	}

	@Override
	public void run() {
		container.requestLayout();
	}

}

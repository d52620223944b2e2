/*
 * Clears the animation on the popup item view of the menu held by the given
 * ColumnConfirmClickListener.
 */
package com.elrilia.nextlauncher.popupmenu;

class ClearMenuIconAnimTask implements Runnable {
	final ColumnConfirmClickListener owner;

	ClearMenuIconAnimTask(ColumnConfirmClickListener listener) {
		this.owner = listener;
	}

	@Override
	public void run() {
		this.owner.menu.popupItemView.clearAnimation();
	}
}

/*
 * When run, asks the menu to animate the stored view as the selected item; a view that is not an
 * ItemMenuGLView makes the cast throw.
 */
package com.elrilia.nextlauncher.popupmenu;

import com.go.gl.view.GLView;

class ItemViewAttachTask implements Runnable {

	final PopupMenu menu;
	final GLView view;
	
	ItemViewAttachTask(PopupMenu menu, GLView view) {
		this.menu = menu;
		this.view = view;
	}

	@Override
	public void run() {
		menu.animateSelectedItem((ItemMenuGLView) view);
	}
}

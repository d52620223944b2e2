/*
 * Gets the clicked item's id; the listeners here pass menu.anchorView as anchor.
 */
package com.elrilia.nextlauncher.popupmenu;

public interface OnMenuItemClickListener {
	
	public void onMenuItemClick(final int itemId, final Object anchor);
}

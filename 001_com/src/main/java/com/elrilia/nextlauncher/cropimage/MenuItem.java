/*
 * Holds one popup row's label and left-side icon resource id for MenuAdapter.
 */
package com.elrilia.nextlauncher.cropimage;

class MenuItem {
	final ListPopup owner;
	public String text;
	public int iconRes;

	public MenuItem(ListPopup owner, String text, int iconRes) {
		this.owner = owner;
		this.text = text;
		this.iconRes = iconRes;
	}
}

/*
 * Single-method callback interface; implementers supply onDismiss, which takes no arguments.
 */
package com.elrilia.nextlauncher.popupmenu;

public interface MenuDismissCallback {
	public void onDismiss();
}

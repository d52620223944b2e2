/*
 * Single-method callback; implementers receive onFolderChanged with no arguments.
 */
package com.elrilia.nextlauncher.folder;

public interface FolderChangeListener {
	
	public void onFolderChanged();
}

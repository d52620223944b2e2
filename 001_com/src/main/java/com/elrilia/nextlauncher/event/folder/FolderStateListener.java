/*
 * Two callbacks with no arguments, one for each change of a folder's open state.
 */
package com.elrilia.nextlauncher.event.folder;

/**
 * Told when a folder opens and when it closes.
 */
public interface FolderStateListener {
	void onFolderOpened();

	void onFolderClosed();
}

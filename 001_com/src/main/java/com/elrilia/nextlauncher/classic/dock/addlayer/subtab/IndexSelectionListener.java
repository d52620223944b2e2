/*
 * Callback interface that reports a newly selected integer index to a listener.
 */
package com.elrilia.nextlauncher.classic.dock.addlayer.subtab;

public interface IndexSelectionListener {
	void onIndexChanged(int index);
}

/*
 * Notified by BlowWorld.step once no launched dynamic box overlaps the region.
 */
package com.elrilia.nextlauncher.workspace.world;

public interface SettleListener {

	void onSettled();
	
}

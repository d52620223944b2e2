package com.elrilia.nextlauncher.appdrawer.callback;

import java.util.List;

/**
 * Callback interface for gather list events.
 * Extends GatherViewCallback with list-specific callbacks.
 * Defines methods for index changes and item list changes.
 */
public interface GatherListCallback extends GatherViewCallback {
	/**
	 * Called when the index changes.
	 *
	 * @param index the new index
	 */
	abstract void onIndexChanged(int index);

	/**
	 * Called when the item list changes.
	 *
	 * @param items the new list of items
	 * @param animate whether to animate the change
	 */
	abstract void onItemsChanged(List items, boolean animate);
}

package com.elrilia.nextlauncher.appdrawer.callback;

/**
 * Base callback interface for gather view events.
 * Defines methods for slot changes, gather toggling,
 * and visibility changes.
 */
public interface GatherViewCallback {
	/**
	 * Called when a slot position changes.
	 *
	 * @param slot the slot index
	 * @param position the new position
	 * @param animate whether to animate the change
	 */
	abstract void onSlotChanged(int slot, int position, boolean animate);

	/**
	 * Called when gather state changes.
	 *
	 * @param isGathered whether items are gathered
	 * @param count the number of items
	 * @param animate whether to animate the change
	 */
	abstract void onGatherToggled(boolean isGathered, int count, boolean animate);

	/**
	 * Called when visibility changes.
	 *
	 * @param isVisible whether the view is visible
	 */
	abstract void onVisibilityChanged(boolean isVisible);
}

package com.elrilia.nextlauncher.appdrawer.callback;

/**
 * Callback interface for item state control.
 * Defines methods to check if an item can be handled,
 * is checked, or to perform an action on a position.
 */
public interface ItemStateCallback {
	/**
	 * Checks whether the item can be handled at a position.
	 *
	 * @param position the item position
	 * @return true if the item can be handled, false otherwise
	 */
	abstract boolean canHandle(int position);
	/**
	 * Checks whether the item is checked at a position.
	 *
	 * @param position the item position
	 * @return true if the item is checked, false otherwise
	 */
	abstract boolean isChecked(int position);
	/**
	 * Performs an action on the item at a position.
	 *
	 * @param position the item position
	 */
	abstract void perform(int position);
}

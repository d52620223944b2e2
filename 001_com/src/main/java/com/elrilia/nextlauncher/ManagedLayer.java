package com.elrilia.nextlauncher;

import android.view.KeyEvent;

/**
 * Contract for the layers LayerManager keeps by id: paused and resumed together with the
 * activity, asked in turn for key and back presses, and cleaned up when dropped.
 */
public interface ManagedLayer {

	public boolean isShowing();

	public void onPause();

	public void onResume();

	/**
	 * @return true when the layer consumed the key
	 */
	public default boolean handleKeyEvent(KeyEvent event) {
		return false;
	}

	/**
	 * @param shortcut true when the back press comes from a shortcut rather than the key
	 * @return true when the layer closed itself
	 */
	public default boolean handleBack(boolean shortcut) {
		return false;
	}

	public default void cleanup() {
	}
}

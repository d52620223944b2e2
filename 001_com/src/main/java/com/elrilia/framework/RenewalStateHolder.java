/*
 * Pairs read access to the renewal state with saveState, which persists that state in two places.
 */
package com.elrilia.framework;

import com.elrilia.nextlauncher.callback.RenewalState;

/**
 * Holds the update-renewal state: what was paid for and up to which version.
 */
public interface RenewalStateHolder {

	public RenewalState getState();

	/**
	 * Writes the state to the database and to its backup file.
	 */
	public void saveState();
}

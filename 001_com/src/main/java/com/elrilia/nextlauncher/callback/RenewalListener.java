/*
 * Callback that RenewalManager fires after the switch or the paid state changes.
 */
package com.elrilia.nextlauncher.callback;

public interface RenewalListener {

	public void onChanged();
	
}

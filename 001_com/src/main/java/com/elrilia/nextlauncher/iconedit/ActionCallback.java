/*
 * Callback with one no-argument method, run to signal that an action happened.
 */
package com.elrilia.nextlauncher.iconedit;

public interface ActionCallback {
	public void onAction();
}

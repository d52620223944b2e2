package com.elrilia.nextlauncher.appdrawer.callback;

/**
 * Callback interface for appdrawer actions. Notifies about step changes
 * and finish events in the flow.
 */
public interface ActionListener {
	/**
	 * Called when a step in the flow changes.
	 *
	 * @param step the current step index
	 */
	abstract void onStep(int step);
	/**
	 * Called when the flow completes.
	 */
	abstract void onFinish();
}

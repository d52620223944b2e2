package com.elrilia.nextlauncher;

/**
 * Wants to know how an intent it asked the launcher to start went.
 */
public interface LauncherAware {

	/**
	 * result: 1 started, -1 failed, other values from the action's own handler.
	 */
	void onLaunchResult(int result);
}

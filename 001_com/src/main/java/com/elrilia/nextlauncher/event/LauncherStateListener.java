/*
 * A callback with no arguments; listeners read the new state themselves.
 */
package com.elrilia.nextlauncher.event;

/**
 * Told when the launcher's state (its settings or mode) has changed.
 */
public interface LauncherStateListener {
	void onLauncherStateChanged();
}

/*
 * Runnable that, each time it runs, refreshes the screen item of the callback's activity with the
 * boolean captured at construction.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

class ToggleSceneRunnable implements Runnable {
    final LauncherCallback target;
    final boolean enabled;

    ToggleSceneRunnable(LauncherCallback startCallback, boolean allowed) {
        target = startCallback;
        enabled = allowed;
    }

    @Override
    public void run() {
        target.activity.screenItem.refreshState(enabled);
    }
}

package com.elrilia.nextlauncher;

/**
 * The launcher as the application hands it out; the same contract as LauncherScreen.
 */
public interface LauncherHost extends LauncherScreen {

	public void setBarsVisible(boolean visible);

	public void setBusy(boolean busy, boolean blockInput);

	public android.app.Activity getFrame();

	public void setFolderVisible(boolean visible);

	public com.elrilia.nextlauncher.gravity.sensor.GravityController getGravityController();

}

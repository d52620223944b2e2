/*
 * Extends LauncherScreen with the frame, the bars, the busy state, folder and screen visibility,
 * and the gravity, preview, render and notification helpers. Two nested interfaces describe the
 * screen effect that a closing folder returns to and the frame view whose sideways offset is read.
 */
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

	public com.elrilia.nextlauncher.scene.preview.PreviewScene getPreviewLayer();

	public ScreenEffect getScreenEffect();

	/**
	 * Shows or hides the screens behind a folder.
	 */
	public void setScreenVisible(boolean visible, boolean animate);

	public com.elrilia.nextlauncher.gl.util.RenderHelper getRenderHelper();

	public com.elrilia.nextlauncher.plugin.notification.NotificationController getNotificationController();

	public FrameView getFrameView();

	/**
	 * The workspace effect a closing folder hands back to.
	 */
	public interface ScreenEffect {
		boolean isActive();

		boolean isFinished();

		void setActive(boolean active);
	}

	/**
	 * The frame the screens are drawn in, shifted sideways by getOffset() pixels.
	 */
	public interface FrameView {
		float getOffset();
	}

}

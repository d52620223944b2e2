/*
 * Single-method hook the preview calls when its pending step completes.
 */
package com.elrilia.nextlauncher.scene.preview;

/**
 * Work the preview runs once its pending step (a screen being added) has finished.
 */
public interface PreviewCallback {

	void onFinished();
}

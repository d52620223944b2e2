package com.elrilia.nextlauncher.scene.folder;

/**
 * Called with an elapsed time and a FolderViewContainerScene.
 */
public interface SceneTickCallback {

	public abstract void onSceneTick(long elapsedTime, FolderViewContainerScene folderView);
}

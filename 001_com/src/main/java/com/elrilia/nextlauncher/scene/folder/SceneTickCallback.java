package com.elrilia.nextlauncher.scene.folder;

/**
 * Called with the folder id passed to onTick and the FolderViewContainerScene.
 */
public interface SceneTickCallback {

	public abstract void onSceneTick(long folderId, FolderViewContainerScene folderView);
}

/*
 * Bridges the folder scene's first tick to the icon layout step. It unhooks itself from the folder
 * view and posts an IconLayoutRunnable that receives this listener, together with its owner,
 * mirror view and items.
 */
package com.elrilia.nextlauncher.scene.appdrawer.folderselect;

import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;
import com.elrilia.nextlauncher.scene.folder.SceneTickCallback;
import com.elrilia.nextlauncher.scene.multiselect.MultiGatherSceneView;

import java.util.List;

/**
 * Waits for the folder scene's tick after the merge was chosen, then lays out the gathered icons
 * in the drawer on a later pass.
 */
class GatherAnimationListener implements SceneTickCallback {
	final FolderGatherHandler owner;
	final MultiGatherSceneView mirrorView;
	/**
	 * Raw list passed straight through to the posted runnable.
	 */
	final List items;

	GatherAnimationListener(FolderGatherHandler owner, MultiGatherSceneView mirrorView, List items) {
		this.owner = owner;
		this.mirrorView = mirrorView;
		this.items = items;
	}

	@Override
	public void onSceneTick(long elapsedTime, FolderViewContainerScene folderView) {
		// Fires once: the listener is dropped before the layout is queued.
		folderView.setListener(null);
		folderView.post(new IconLayoutRunnable(this));
	}
}

package com.elrilia.nextlauncher.iconedit;

/**
 * Runnable that tells the scene's effect listener, if one is set, that the preview was detached.
 */
class LayerSceneNotifyTask implements Runnable {
	
	final IconEditLayerScene scene;
	
	LayerSceneNotifyTask(IconEditLayerScene scene) {
		this.scene = scene;
	}

	@Override
	public void run() {
		if (scene.effectListener != null) {
			scene.effectListener.onPreviewDetached(scene);
		}
	}

}

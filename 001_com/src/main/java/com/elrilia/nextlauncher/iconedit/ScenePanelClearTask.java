package com.elrilia.nextlauncher.iconedit;

/**
 * Runnable posted by the scene slide-end listener that clears its view's animation after the
 * callback.
 */
class ScenePanelClearTask implements Runnable {
	
	final ScenePanelSlideEndListener owner;
	
	ScenePanelClearTask(ScenePanelSlideEndListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.view.clearAnimation();
	}

}

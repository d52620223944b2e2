package com.elrilia.nextlauncher.iconedit;

/**
 * Runnable posted by the slide-end listener that clears its view's animation after the callback
 * returns.
 */
class EffectPanelClearTask implements Runnable {
	
	final EffectPanelSlideEndListener owner;
	
	EffectPanelClearTask(EffectPanelSlideEndListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.view.clearAnimation();
	}

}

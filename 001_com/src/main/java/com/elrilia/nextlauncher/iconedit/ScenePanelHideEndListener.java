package com.elrilia.nextlauncher.iconedit;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * When the animation it is attached to ends, calls reset on the scene's listener, and does nothing
 * when the scene has no listener.
 */
class ScenePanelHideEndListener extends AnimationListenerAdapter {
	
	final EffectSwitchPanelScene scene;
	
	ScenePanelHideEndListener(EffectSwitchPanelScene scene) {
		this.scene = scene;
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		if (scene.mListener != null) {
			scene.mListener.reset();
		}
	} 
	
}

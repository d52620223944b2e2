/*
 * When a slide animation ends, a nonzero mode moves the scene's cliper_scroller container left by
 * offset, for example (-90, 0) for an offset of 90; mode 0 leaves the container alone. Clearing
 * the view's animation is posted to the scene, so it happens after this callback returns.
 */
package com.elrilia.nextlauncher.iconedit;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.R;

class ScenePanelSlideEndListener extends AnimationListenerAdapter {
	
	final EffectSwitchPanelScene scene;
	final int mode;
	final int offset;
	final GLView view;
	
	ScenePanelSlideEndListener(EffectSwitchPanelScene scene, int mode, int offset, GLView view) {
		super();
		this.scene = scene;
		this.mode = mode;
		this.offset = offset;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		if (mode != 0) {
			final OffsetableViewContainer containter = (OffsetableViewContainer) scene.findViewById(R.id.cliper_scroller);
			containter.setOffset(-offset, 0);
		}
		scene.post(new ScenePanelClearTask(this));
	} 
	
}

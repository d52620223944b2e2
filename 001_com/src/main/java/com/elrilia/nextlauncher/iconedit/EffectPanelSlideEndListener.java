/*
 * When a slide animation ends, a nonzero mode moves the cliper_scroller container left by offset,
 * so an offset of 120 gives (-120, 0); mode 0 leaves the container alone. Clearing the view's
 * animation is posted to the panel rather than done inline, so it runs after this animation
 * callback has returned.
 */
package com.elrilia.nextlauncher.iconedit;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.R;

class EffectPanelSlideEndListener extends AnimationListenerAdapter {
	
	final EffectSwitchPanel panel;
	final int mode;
	final int offset;
	final GLView view;
	
	EffectPanelSlideEndListener(EffectSwitchPanel panel, int mode, int offset, GLView view) {
		super();
		this.panel = panel;
		this.mode = mode;
		this.offset = offset;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		if (mode != 0) {
			final OffsetableViewContainer containter = (OffsetableViewContainer) panel.findViewById(R.id.cliper_scroller);
			containter.setOffset(-offset, 0);
		}
		panel.post(new EffectPanelClearTask(this));
	} 
	
}

/*
 * Runs when the pick layer's fly-in ends. It resets the layer's stage and animated views, then
 * either hides the layer or restores clipping, the side pages and input.
 */
package com.elrilia.nextlauncher.gowidget;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLViewGroup;

/**
 * Ends the fly-in of the pick layer: the frame clips its children again, the neighbouring pages
 * show again and touches are taken. When back reversed the fly-in meanwhile (flipped), the layer
 * has faded out and is removed instead.
 */
class IconActivityFinishTask implements Animation.AnimationListener {

	final WidgetPickLayer layer;
	final GLViewGroup layout;

	IconActivityFinishTask(WidgetPickLayer layer, GLViewGroup layout) {
		this.layer = layer;
		this.layout = layout;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Stage and the animated-view list are reset on both paths, so the next animation starts
		// at stage 0 with no views left over.
		layer.stage = 0;
		if (layer.animatedViews != null) {
			layer.animatedViews.clear();
		}
		if (layer.flipped) {
			layer.flipped = false;
			// Returns at once and leaves clipping and busy as they are, because the layer is being
			// hidden.
			layer.hideLayer();
			return;
		}
		layout.setClipChildren(true);
		layout.setClipToPadding(true);
		layer.setAdjacentPagesVisible(true);
		// busy is cleared last, so touches get through only after the frame and pages are back.
		layer.busy = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}

/*
 * Runnable that, when run, starts the layout's scroll animation and requests a redraw.
 */
package com.elrilia.nextlauncher.classic.dock.addlayer.subtab;

import com.go.gl.animation.InterpolatorFactory;

/** Delayed start of the scroll animation */
class NormalLayoutStartAnimationTask implements Runnable {
	final NormalLayout layout;

	NormalLayoutStartAnimationTask(NormalLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		// Does nothing while snapPending is true, so nothing is started or redrawn.
		if (!layout.snapPending) {
			layout.scrollAnimation.setInterpolation(InterpolatorFactory.getInterpolator(1));
			// Animates from scrollEnd back to scrollStart, with a duration chosen by the layout's
			// effect type.
			layout.scrollAnimation.start(layout.scrollEnd, layout.scrollStart, layout.getEffectDuration(layout.effectType));
			layout.invalidate();
		}
	}
}

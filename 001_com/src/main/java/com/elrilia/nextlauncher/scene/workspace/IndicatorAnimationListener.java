/*
 * Called when the screen indicator's flip ends. A backward flip calls hideIndicator, and either
 * direction invalidates the indicator so its new state is drawn.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.elrilia.nextlauncher.scene.appdrawer.animations.TabAnimatorListener;

/**
 * The indicator's flip has ended: flipped back to the front it is shown flat again.
 */
class IndicatorAnimationListener implements TabAnimatorListener {
	final ScreenIndicator indicator;

	IndicatorAnimationListener(ScreenIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onStateChanged(boolean forward) {
		if (!forward) {
			indicator.hideIndicator();
		}
		indicator.invalidate();
	}
}

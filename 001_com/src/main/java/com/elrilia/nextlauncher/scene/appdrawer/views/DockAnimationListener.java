package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.go.gl.view.GLView;

class DockAnimationListener implements AnimationListener {
	final Appdrawer3DDock dock;

	DockAnimationListener(Appdrawer3DDock dock) {
		this.dock = dock;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// When the animation ends, the closing flag is cleared on both the dock and the menu.
		// Animations and pressed state are reset, and the menu is hidden.
		this.dock.closing = false;
		this.dock.menuView.setLocked(this.dock.closing);
		this.dock.dockPanelTopView.clearAnimation();
		this.dock.menuView.clearAnimation();
		this.dock.resetPressedState();
		this.dock.menuView.setVisibility(GLView.INVISIBLE);
	}
}

/*
 * QuickInOutGLAnimation that applies its alpha to a PopupMenu, passing setAlpha the value with the
 * fraction dropped by the int cast.
 */
package com.elrilia.nextlauncher.popupmenu;

import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.animations.QuickInOutGLAnimation;

class PopupAlphaAnimation extends QuickInOutGLAnimation {

	final PopupMenu menu;
	
	PopupAlphaAnimation(PopupMenu menu, PopupMenu view, boolean in) {
		super(view, in);
		this.menu = menu;
	}

	@Override
	protected void applyAlpha(GLView view, float alpha) {
		// A view that is not a PopupMenu makes this cast throw ClassCastException.
		applyAlpha((PopupMenu) view, alpha);
	}
	
	protected void applyAlpha(PopupMenu menu, float alpha) {
		menu.setAlpha((int) alpha);
	}
}

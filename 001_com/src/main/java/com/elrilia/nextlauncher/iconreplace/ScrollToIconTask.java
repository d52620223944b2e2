/*
 * Runnable that starts the replace animation for the selected icon on whichever target the icon
 * view has.
 */
package com.elrilia.nextlauncher.iconreplace;

import com.elrilia.nextlauncher.classic.dock.views.DockIconLayout;

class ScrollToIconTask implements Runnable {
	final IconReplaceView iconView;
	final boolean animated;

	ScrollToIconTask(IconReplaceView iconView, boolean animated) {
		super();
		this.iconView = iconView;
		this.animated = animated;
	}

	@Override
	public void run() {
		// A model view takes priority; for it the themeChanged flag applies, and the animated flag
		// is not used.
		if (iconView.modelView != null) {
			iconView.modelView.startReplaceAnimation(iconView.selectedIcon, iconView.themeChanged,
					400L);
			return;
		}

		// With no model view, only a dock icon layout gets a bitmap transition; any other target
		// does nothing.
		if (iconView.glView instanceof DockIconLayout) {
			((DockIconLayout) iconView.glView).startBitmapTransition(
					iconView.selectedIcon, animated,
					400L);
			return;
		}

	}

}

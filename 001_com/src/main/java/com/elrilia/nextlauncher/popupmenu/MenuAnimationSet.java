package com.elrilia.nextlauncher.popupmenu;

import com.go.gl.animation.AnimationSet;

/**
 * The animation set an item of an opening menu shows with.
 */
class MenuAnimationSet extends AnimationSet {

	MenuAnimationSet(PopupMenu menu, boolean shareInterpolator, ItemMenuGLView view) {
		super(shareInterpolator);
	}
}

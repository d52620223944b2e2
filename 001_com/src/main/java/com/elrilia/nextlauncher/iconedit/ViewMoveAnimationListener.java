/*
 * When a move animation ends, makes the move permanent in the view's layout. Direction 0 shifts
 * the view horizontally and any other value shifts it vertically, by fromOffset minus toOffset,
 * keeping its width and height.
 */
package com.elrilia.nextlauncher.iconedit;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;

class ViewMoveAnimationListener implements Animation.AnimationListener {
	
	final IconEditLayer layer;
	final int direction;
	final GLView view;
	final int fromOffset;
	final int toOffset;
	
	ViewMoveAnimationListener(IconEditLayer layer, int direction, GLView view, int fromOffset, int toOffset) {
		this.layer = layer;
		this.direction = direction;
		this.view = view;
		this.fromOffset = fromOffset;
		this.toOffset = toOffset;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		int newLeft;
		int newTop;
		if (this.direction == 0) {
			// With left 10, fromOffset 100 and toOffset 40, the new left is 10 + 60 = 70.
			newLeft = this.view.getLeft() + (this.fromOffset - this.toOffset);
		} else {
			newLeft = this.view.getLeft();
		}
		if (this.direction == 0) {
			newTop = this.view.getTop();
		} else {
			newTop = this.view.getTop() + (this.fromOffset - this.toOffset);
		}
		int width = this.view.getWidth();
		int height = this.view.getHeight();
		// The animation is cleared before the new layout so its transformation is no longer drawn
		// on top of the moved bounds.
		this.view.clearAnimation();
		this.view.layout(newLeft, newTop, newLeft + width, newTop + height);

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}

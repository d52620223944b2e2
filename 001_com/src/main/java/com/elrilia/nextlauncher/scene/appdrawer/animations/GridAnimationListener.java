/*
 * Attached to each view's translation by GridViewAnimator.animateViews, carrying the animator,
 * batch size, hide flag and position that GridAnimationEndTask needs. An ending animation is not
 * handled inline: onAnimationEnd posts an end task to the grid view.
 */
package com.elrilia.nextlauncher.scene.appdrawer.animations;

import com.go.gl.animation.Animation;

/*
 *  用来监听动画全部完成事件
 */
class GridAnimationListener implements Animation.AnimationListener {
	final GridViewAnimator owner;
	final int viewCount;
	final boolean hideFirst;
	final int position;

	GridAnimationListener(GridViewAnimator viewAnimator, int viewNum,
			boolean visible, int iPosition) {
		owner = viewAnimator;
		viewCount = viewNum;
		hideFirst = visible;
		position = iPosition;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.gridView.post(new GridAnimationEndTask(this));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}

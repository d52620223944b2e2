package com.elrilia.nextlauncher.appdrawer.callback;

import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.multiselect.MultiGatherView;

/**
 * Callback triggered when the gather animation finishes.
 * Performs a scale animation on the gather view and clears
 * the callback reference.
 */
class GatherAnimationEndListener implements AnimationCallback {
	/** The folder gather handler. */
	final FolderGatherHandler owner;

	/** The anchor view used to compute the offset for scaling. */
	final GLView anchorView;

	/** The vertical offset for scale alignment. */
	final int offsetY;

	/** The multi gather view to animate. */
	final MultiGatherView gatherView;

	/**
	 * Creates a new gather animation end listener.
	 *
	 * @param owner the folder gather handler
	 * @param anchorView the anchor view used for offset calculation
	 * @param offsetY the vertical offset for scaling
	 * @param gatherView the multi gather view to animate
	 */
	GatherAnimationEndListener(FolderGatherHandler owner,
			GLView anchorView, int offsetY, MultiGatherView gatherView) {
		this.owner = owner;
		this.anchorView = anchorView;
		this.offsetY = offsetY;
		this.gatherView = gatherView;
	}

	/**
	 * Starts a scale animation on the gather view and clears
	 * the callback.
	 *
	 * @param view the finished animation's GL view
	 */
	@Override
	public void onAnimationFinished(GLView view) {
		/** The relative vertical pivot for the scale animation. */
		float scale;
		if (anchorView != null) {
			// The pivot is a fraction of the gather view's height, and half the anchor height uses
			// integer division. For example, anchor 100, offset 120 and gather 400 give (50 + 120)
			// / 400 = 0.425.
			scale = (anchorView.getHeight() / 2 + offsetY)
					/ (float) gatherView.getHeight();
		} else {
			// Without an anchor, the icon total height dimension, truncated to int, stands in for
			// the anchor height.
			scale = ((int) owner.context.getResources().getDimension(
					R.dimen.app_icon_total_height) / 2 + offsetY)
					/ (float) gatherView.getHeight();
		}

		/** The scale animation for the gather view's zoom-in effect. */
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.5F, 1.0F, 0.5F,
				1.0F, 1, 0.5F, 1, scale);
		// Grows from half to full size over 800 ms, pivoting horizontally at the centre.
		scaleAnimation.setDuration(800L);
		// The end scale is 1.0, so dropping the final transform leaves the view at normal size.
		scaleAnimation.setFillAfter(false);
		gatherView.startAnimation(scaleAnimation);
		// Cleared so this callback runs only once per gather.
		gatherView.setAnimationCallback((AnimationCallback) null);
	}
}

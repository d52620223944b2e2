/*
 * Finishing callback for copies placed by animateGatherItem. It reports the item to the manager's
 * gather listener and registers the copy in animatingViews. It then moves the copy into its stack
 * slot with a 450 ms TranslateValueAnimation and hands the end to MultiSelectAnimationListener.
 */
package com.elrilia.nextlauncher.multiselect;

import com.elrilia.nextlauncher.scene.multiselect.MultiSelectDimens;
import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.nextlauncher.animations.TranslateValueAnimation;

class SpreadCallback implements AnimationCallback {

	final int index;
	final int offsetX;
	final int sortOffset;
	final int row;
	final MultiSelectManager owner;

	SpreadCallback(MultiSelectManager owner, int index, int offsetX,
			int sortOffset, int row) {
		this.owner = owner;
		this.index = index;
		this.offsetX = offsetX;
		this.sortOffset = sortOffset;
		this.row = row;
	}

	@Override
	public void onAnimationFinished(GLView view) {

		MultiSelectView animView = (MultiSelectView) view;
		animView.setCallback(null);
		int slot = index;

		// Indexes 2 and above share the top slot, matching GatherCallback.
		if (index >= 3) {
			slot = 2;
		}

		if (owner.gatherListener != null) {
			owner.gatherListener.onItemSelected(animView.getSourceView(), owner.gatherState);
		}

		owner.animatingViews.add(animView);

		float xCurrent = animView.getLocation().x;
		// With row 3, index 0 targets (gatherX, gatherY + 2·spacing), and index 2 or later targets
		// (gatherX + 2·spacing, gatherY), plus the page offsets.
		float xToValue = owner.gatherX + offsetX
				+ MultiSelectDimens.spacing * slot;

		float yCurrent = animView.getLocation().y;
		float yToValue = owner.gatherY + sortOffset
				+ MultiSelectDimens.spacing
				* (row - slot - 1);

		// Absolute from and to values let MultiSelectManager.updateOffset re-base this animation
		// with animateFrom while the copy is in animatingViews.
		Animation translate = new TranslateValueAnimation(xCurrent, xToValue,
				yCurrent, yToValue, 450L);
		translate.setFillEnabled(true);
		translate.setFillAfter(true);
		translate.setDuration(450);
		translate.setAnimationListener(new MultiSelectAnimationListener(this));
		translate.setInterpolator(owner.interpolator);
		animView.startAnimation(translate);
	}

}

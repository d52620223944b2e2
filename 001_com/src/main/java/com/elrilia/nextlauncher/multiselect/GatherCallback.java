/*
 * Runs when an item's MultiSelectView finishes its first placement during a gather. It reports the
 * item to the manager's gather listener and records the view in animatingViews. It then starts one
 * 450 ms set that rotates the item upright, scales it to 1.21 and moves it into its stack slot at
 * the manager's gather point, handing the end to GatherEndListener.
 */
package com.elrilia.nextlauncher.multiselect;

import com.elrilia.nextlauncher.scene.multiselect.MultiSelectDimens;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.RotateAnimation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.data.ItemInfo;

/**
 * gather动画。
 * 
 */
class GatherCallback implements AnimationCallback {

	final int index;

	final int offsetX;

	final int sortOffset;

	final int row;

	final GLView view;
	final MultiSelectManager owner;

	GatherCallback(MultiSelectManager owner, int index, int offsetX,
			int sortOffset, int row, GLView view) {
		this.owner = owner;
		this.index = index;
		this.offsetX = offsetX;
		this.sortOffset = sortOffset;
		this.row = row;
		this.view = view;
	}

	@Override
	public void onAnimationFinished(GLView view) {

		MultiSelectView animView = (MultiSelectView) view;
		animView.setCallback(null);
		int slot = index;

		// Only three slots exist: index 0 and 1 keep their own slot, and every item from index 2
		// on shares slot 2.
		if (index >= 3) {
			slot = 2;
		}

		if (owner.gatherListener != null) {
			owner.gatherListener.onItemSelected(animView.getSourceView(), owner.gatherState);
		}

		// The target is a delta from where the view sits now. With row 3, index 0 ends at
		// (gatherX, gatherY + 2·spacing) and index 2 or later at (gatherX + 2·spacing, gatherY),
		// each plus the page offsets.
		int translateToX = owner.gatherX + offsetX
				- animView.getLocation().x
				+ MultiSelectDimens.spacing
				* slot;

		int translateToY = owner.gatherY + sortOffset
				- animView.getLocation().y;
		int translateToY2 = translateToY
				+ MultiSelectDimens.spacing
				* (row - slot - 1);
		owner.animatingViews.add(animView);

		// draw animations
		AnimationSet aniSet = new AnimationSet(true);

		Animation translate = new TranslateAnimation(0, translateToX, 0,
				translateToY2);

		translate.setFillEnabled(true);
		translate.setFillAfter(true);
		translate.setDuration(450);

		// The start angle comes from the source item's tag, not from the animated view passed to
		// this method, so the item turns from its own tilt back to 0.
		Animation rotate = new RotateAnimation(((ItemInfo) this.view.getTag()).angle,
				0.0f, 1, 0.5f,
				1, 0.5f);
		rotate.setFillEnabled(true);
		rotate.setFillAfter(true);
		rotate.setDuration(450);

		Animation scale = new ScaleAnimation(1.0f, 1.21f, 1.0f, 1.21f,
				1, 0.5f,
				1, 0.5f);

		scale.setFillEnabled(true);
		scale.setFillAfter(true);
		scale.setDuration(450);

		aniSet.addAnimation(rotate);
		aniSet.addAnimation(scale);
		aniSet.addAnimation(translate);
		aniSet.setInterpolator(owner.interpolator);
		aniSet.setFillAfter(true);

		aniSet.setAnimationListener(new GatherEndListener(this));
		animView.startAnimation(aniSet);
	}

}

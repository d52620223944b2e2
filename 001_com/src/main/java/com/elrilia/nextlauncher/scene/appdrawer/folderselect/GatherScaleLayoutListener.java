/*
 * Scale-in step for the multi-select gather view. It is run through the AnimationCallback
 * interface and then removed from the view's layout listener slot, so it runs once.
 */
package com.elrilia.nextlauncher.scene.appdrawer.folderselect;

import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.scene.multiselect.MultiGatherSceneView;

/**
 * Runs once after mirrorView is laid out. It scales the view from 0.5 to 1 about the first icon's
 * vertical centre, then unregisters itself.
 */
class GatherScaleLayoutListener implements AnimationCallback {
	final FolderGatherHandler owner;
	final GLView anchorView;
	final int anchorTop;
	final MultiGatherSceneView gatherView;
	GatherScaleLayoutListener(FolderGatherHandler owner, GLView view, int top, MultiGatherSceneView gatherView) {
		this.owner = owner;
		this.anchorView = view;
		this.anchorTop = top;
		this.gatherView = gatherView;
	}
	
	@Override
	public void onAnimationFinished(GLView view) {
			// Without an anchor view, the pivot offset falls back to half the icon total height
			// dimension; the cast happens before the halving, so the result is an integer.
			int height = anchorView!=null?anchorView.getHeight() / 2:(int) owner.context.getResources().getDimension(R.dimen.app_icon_total_height) / 2;
			// A fraction of the view height. Example: anchorTop 52 plus half of a 100 icon gives
			// 102, and 102 over a 1020 height gives 0.1.
			float pivotY = (float)(anchorTop + height) / gatherView.getHeight();
			// Both axes grow from half size to full size; x pivots at half the width and y at the
			// fraction computed above, so gatherView must already have a non-zero height.
			ScaleAnimation animation = new ScaleAnimation(0.5f, 1, 0.5f, 1, 1, 0.5f, 1, pivotY);
			animation.setDuration(500);
			animation.setFillAfter(false);
			

			gatherView.startAnimation(animation);

		gatherView.setLayoutListener(null);
	}
}

/*
 * Listener for Rocker.fadeOut. At the start it writes the overlay-centred position into the
 * target's layout params and ItemInfo, and shows the target again. At the end it commits and
 * removes layer 31. Rocker.restoring is held meanwhile so that isBusy blocks other actions.
 */
package com.elrilia.nextlauncher.rocker;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.elrilia.data.ItemInfo;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.workspace.CellLayout;

class RockerRestoreListener implements AnimationListener {
	final Rocker rocker;
	
	RockerRestoreListener(Rocker gl) {
		rocker = gl;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		Rocker.restoring = true;

		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) rocker.targetView.getLayoutParams();
		// Centres the target under the overlay. For example, an overlay left of 150 with a 400px
		// overlay and a 100px target gives 300.
		lp.x = rocker.getLeft() + (rocker.containerWidth - rocker.targetView.getWidth()) / 2;
		lp.y = rocker.getTop() + (rocker.containerHeight - rocker.targetView.getHeight()) / 2;
		ItemInfo info = (ItemInfo) rocker.targetView.getTag();
		info.left = lp.x;
		info.top = lp.y;
		info.pendingCellX = -1;
		info.pendingCellY = -1;
		lp.invalidated = false;
		rocker.targetView.requestLayout();
		rocker.targetView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		rocker.clearAnimation();
		// Cleared before commitAndHide, which returns early while isBusy is true.
		Rocker.restoring = false;
		rocker.commitAndHide();
		LayerManager.getInstance().removeLayer(31);
	}
}

/*
 * Animation-finished callback that hides the page indicator, starts the preview's show animation
 * and reapplies the grid and workspace transforms.
 */
package com.elrilia.nextlauncher.classic.appdrawer;

import android.view.View;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class AppdrawerEnterCallback implements AnimationCallback {
	AppdrawerEnterCallback(Appdrawer2D appdrawer) {
		this.appdrawer = appdrawer;
	}

	@Override
	public void onAnimationFinished(GLView target) {
		appdrawer.pageIndicator.setVisibility(View.GONE);
		if (!appdrawer.dockHidden)
			appdrawer.buttonContainer.setEnabled(true);
		// The preview is put in state 0 before its show animation starts, and
		// AppdrawerAnimDoneRunnable moves it to state 1 when that animation ends.
		appdrawer.preView.setPreviewState(0);
		appdrawer.preView.startAnimation(appdrawer.showTranslateAnim);
		appdrawer.gridView.applyTransform(appdrawer.pageStyle, appdrawer.currentPageIndex, -60, appdrawer.bottomTranslateY,
				appdrawer.bottomTranslateZ, appdrawer.pageHeight);
		appdrawer.gridView.applyWorkspaceTransform(true, appdrawer.transformWorkspace, appdrawer.transformGrid);
	}

	final Appdrawer2D appdrawer;
}

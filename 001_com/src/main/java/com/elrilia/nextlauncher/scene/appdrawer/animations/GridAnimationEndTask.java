/*
 * Counts completions in the shared GridViewAnimator and acts only when the count reaches the
 * number of views in the batch. After a hide pass it hides the views and re-animates them in after
 * the next layout; after a show pass it sends the completion message.
 */
package com.elrilia.nextlauncher.scene.appdrawer.animations;

import com.elrilia.framework.LauncherApplication;

import java.util.ArrayList;

/*
 * 只有最后一个 view 的动画完成时才处理
 */
class GridAnimationEndTask implements Runnable {

	final GridAnimationListener listener;

	GridAnimationEndTask(GridAnimationListener gridAnimationlistener) {
		listener = gridAnimationlistener;
	}

	@Override
	public void run() {
		listener.owner.completedCount++;
		if (listener.owner.completedCount == listener.viewCount) {
			// Reset so the next batch counts from zero.
			listener.owner.completedCount = 0;
			if (listener.hideFirst) {
				ArrayList visibleViews = listener.owner.gridView
						.getVisibleViews();
				listener.owner.setViewsVisibility(false, visibleViews);
				listener.owner.gridView
						.addPostLayoutTask(new GridRestoreListener(this,
								visibleViews));
			} else {
				LauncherApplication.sendMessage(306, this, 3043, 0, null);
			}
			listener.owner.gridView.onIdleState(listener.position);
		}
	}
}

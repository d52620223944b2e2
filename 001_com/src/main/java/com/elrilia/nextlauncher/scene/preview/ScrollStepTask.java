/*
 * Moves a drag-reorder by one step per run. It updates the step count, works out which slot the
 * step lands on and shifts every item offset by one step, doubled for that slot. It reposts itself
 * each second while the touch stays beyond the scene bounds.
 */
package com.elrilia.nextlauncher.scene.preview;

import android.graphics.PointF;

class ScrollStepTask implements Runnable {

	final PreviewScene scene;
	private int direction;

	ScrollStepTask(PreviewScene scene) {
		this.scene = scene;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	@Override
	public void run() {
		float offset;
		if (direction == 0) {
			scene.scrollSteps--;
			offset = scene.scrollStep;
		} else {
			scene.scrollSteps++;
			offset = -scene.scrollStep;
		}
		// Wraps the steps around currentIndex into 0..screenCount-1. For example, going left from
		// current 2 with 5 screens and -3 steps gives (2 + -3 + 5) % 5 = 4; going right uses steps
		// - 1.
		int insertTarget = direction != 0 ? (scene.currentIndex + (scene.scrollSteps - 1)
				% scene.screenCount + scene.screenCount)
				% scene.screenCount : (scene.currentIndex + scene.scrollSteps
				% scene.screenCount + scene.screenCount)
				% scene.screenCount;
		updatePositions(insertTarget, offset);
		if (scene.touchX >= 0) {
			if (scene.touchX < scene.bounds.left) {
				scene.scrollStepTask.setDirection(0);
				scene.handler.postDelayed(scene.scrollStepTask,1000L);
			} else if (scene.touchX > scene.bounds.right) {
				scene.scrollStepTask.setDirection(1);
				scene.handler.postDelayed(scene.scrollStepTask,1000L);
			}
		} 
		scene.touchState = 4;
		scene.postInvalidate();
	}

	/**
	 * Each x keeps the previous y, and y advances by the step; the target screen moves twice
	 * as far.
	 */
	private void updatePositions(int target, float offset) {
		for (int j = 0; j < scene.screenCount; j++) {
			PointF pointf = (PointF) scene.itemOffsets.get(j);
			if (target == j) {
				pointf.x = pointf.y;
				pointf.y += 2.0F * offset;
				continue;
			}
			pointf.x = pointf.y;
			pointf.y += offset;
		}

		// Both scroll timestamps come from the same clock reading.
		scene.scrollTime = System.currentTimeMillis();
		scene.lastScrollTime = scene.scrollTime;
		scene.sceneState = 65547;
	}
}

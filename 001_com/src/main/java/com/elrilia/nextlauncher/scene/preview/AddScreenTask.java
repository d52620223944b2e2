/*
 * Finishes adding a screen to a PreviewScene: updates the screen order, moves the id slots and
 * grows the count, then resyncs the cylinder, scroller and page indicator, runs any pending
 * callback, clears touch and scroll state and refreshes the screens.
 */
package com.elrilia.nextlauncher.scene.preview;

class AddScreenTask implements Runnable {

	final PreviewScene scene;

	AddScreenTask(PreviewScene scene) {
		this.scene = scene;
	}

	@Override
	public void run() {
		scene.screenOrder.addScreen(scene.currentIndex, scene.addingScreen);
		// Adding at or before the default screen pushes the default one slot right. For example,
		// adding at 1 with default 2 makes the default 3.
		if (scene.currentIndex <= scene.insertIndex && scene.addingScreen) {
			scene.insertIndex++;
			scene.screenOrder.setDefaultScreen(scene.insertIndex);
		}

		scene.screenIds[scene.screenCount - 1] = scene.screenIds[scene.screenCount];
		scene.screenIds[scene.screenCount] = -1;
		scene.screenCount++;
		scene.pageCount = scene.screenCount;
		scene.cylinder.resetAngles();
		scene.screenScroller.setCurrentScreen(scene.currentIndex);
		scene.screenScroller.setScreenCount(scene.screenCount);
		scene.cylinder.setScreenCount(scene.screenCount);
		scene.pendingScreen = -1;
		if (scene.pendingTask != null) {
			scene.pendingTask.onFinished();
			scene.pendingTask = null;
		}
		if (scene.touchState != -1) {
			for (int i = 0; i < scene.screenCount; i++)
				scene.cylinder.setScreenOffset(0, i, 0);

		}
		scene.touchState = -1;
		scene.addingScreen = false;
		scene.scrollSteps = 0;
		scene.pageIndicator.setTotal(scene.screenCount);
		scene.pageIndicator.setCurrent(scene.currentIndex);
		scene.refreshScreens();
	}
}

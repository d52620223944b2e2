/*
 * While a drag lingers past the scene bounds, moves the scroller one screen toward that side
 * unless sceneState is 65538. It then reposts itself each second for as long as edge scrolling is
 * on and the touch stays outside.
 */
package com.elrilia.nextlauncher.scene.preview;

class EdgeScrollTask implements Runnable {
	final PreviewScene scene;
	private int direction;

	EdgeScrollTask(PreviewScene scene) {
		this.scene = scene;
	}

	@Override
	public void run() {
		int targetIndex;
		if (scene.sceneState != 65538) {
			// A direction of 0 asks for the previous adjacent screen and any other value asks for
			// the next.
			int next = direction != 0 ? 1 : -1;
			targetIndex = scene.getAdjacentScreen(scene.currentIndex, next);
			if (direction != 0){
				scene.screenScroller.gotoScreen(targetIndex, 600, true);
			}else {
				scene.screenScroller.gotoScreen(targetIndex, 600, true);
			} 
		}

		if (scene.edgeScrolling && scene.touchX >= 0) {
			if (scene.touchX < scene.bounds.left) {
				scene.edgeScrollTask.setDirection(0);
				scene.handler.postDelayed(scene.edgeScrollTask,1000L);
			} else if (scene.touchX > scene.bounds.right) {
				scene.edgeScrollTask.setDirection(1);
				scene.handler.postDelayed(scene.edgeScrollTask,1000L);
			}
		}
	}

	void setDirection(int direction) {
		this.direction = direction;
	}
}

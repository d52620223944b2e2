/*
 * A delayed task that moves the preview scene's workspace one screen back or forward. While edge
 * scrolling is on and the touch stays beyond the left or right screen bound, it posts
 * scene.scrollRunnable again after 1000 ms to keep scrolling.
 */
package com.elrilia.nextlauncher.scene.preview;

class ScreenSwitchTask implements Runnable {
    final PreviewScene scene;
    private int pendingDirection;

    ScreenSwitchTask(PreviewScene scene) {
        this.scene = scene;
    }

    void setDirection(int direction) {
        pendingDirection = direction;
    }

    @Override
    public void run() {
        if (scene.mode != 65538) {
            // Direction 0 steps to the previous screen through mapScreen with -1, and any other
            // value steps forward with +1; both animate over 600.
            int offset = pendingDirection == 0 ? -1 : 1;
            int target = scene.mapScreen(scene.currentScreen, offset);

            if (pendingDirection == 0) {
                scene.workspace.gotoScreen(target, 600, true);
            } else {
                scene.workspace.gotoScreen(target, 600, true);
            }
        }

        // 继续循环
        if (scene.edgeScrollEnabled && scene.touchX >= 0) {
            if (scene.touchX < scene.screenBounds.left) {
                scene.scrollRunnable.setDirection(0);
                scene.handler.postDelayed(scene.scrollRunnable, 1000);
            } else if (scene.touchX > scene.screenBounds.right) {
                scene.scrollRunnable.setDirection(1);
                scene.handler.postDelayed(scene.scrollRunnable, 1000);
            }
        }
    }
}

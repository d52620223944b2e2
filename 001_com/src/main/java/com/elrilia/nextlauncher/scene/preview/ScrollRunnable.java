/*
 * Advances the preview scene's scroll by one screen per run. It shifts the stored per-screen
 * offsets and re-posts the scene's scroll runnable every second while the drag point stays beyond
 * the scroll bounds.
 */
package com.elrilia.nextlauncher.scene.preview;

import android.graphics.PointF;

class ScrollRunnable implements Runnable {

    private int direction; // 0 scrolls left, otherwise right

    final PreviewScene scene;

    ScrollRunnable(PreviewScene previewScene) {
        scene = previewScene;
    }

    /**
     * Each offset keeps its old target in x and moves y by transVal; the item at currentPosition
     * moves twice as far, so it wraps to the other end.
     */
    private void animateStep(int currentPosition, float transVal) {
        PointF p;
        // Translate every item
        for (int i = 0; i < scene.screenCount; ++i) {
            p = (PointF)scene.scrollOffsets.get(i);
            if (currentPosition == i) {
                p.x = p.y;
                p.y += transVal * 2;
            } else {
                p.x = p.y;
                p.y += transVal;
            }
        }
        scene.animationStartTime = System.currentTimeMillis();
        scene.lastFrameTime = scene.animationStartTime;
        scene.animationState = 65547;
    }

    public void setDirection(int ndir) {
        direction = ndir;
    }

    @Override
    public void run() {
        int currentPosition;
        float transVal;
        if (direction == 0) {
            --scene.scrollSteps;
            transVal = scene.scrollStepDistance;
        } else {
            ++scene.scrollSteps;
            transVal = -scene.scrollStepDistance;
        }
        // Java % can be negative, so adding screenCount keeps the index in range; e.g. 5 screens,
        // currentIndex 0 and scrollSteps -1 give (0 - 1 + 5) % 5 = 4.
        currentPosition = direction == 0 ? (scene.currentIndex + scene.scrollSteps % scene.screenCount + scene.screenCount)
                % scene.screenCount : (scene.currentIndex + (scene.scrollSteps - 1) % scene.screenCount + scene.screenCount) % scene.screenCount;
        animateStep(currentPosition, transVal);
        // Repeats only while the drag x lies outside scrollBounds; a negative dragTouchX stops it.
        if (scene.dragTouchX >= 0) {
            if (scene.dragTouchX < scene.scrollBounds.left) {
                // Left edge
                scene.scrollRunnable.setDirection(0);
                scene.handler.postDelayed(scene.scrollRunnable, 1000L);
            } else if (scene.dragTouchX > scene.scrollBounds.right) {
                // Right edge
                scene.scrollRunnable.setDirection(1);
                scene.handler.postDelayed(scene.scrollRunnable, 1000L);
            }
        }
        scene.redrawMode = 4;
        scene.postInvalidate();
    }
}

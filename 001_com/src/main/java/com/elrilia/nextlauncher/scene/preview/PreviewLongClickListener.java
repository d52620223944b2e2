/*
 * Handles long presses on the preview scene. Outside the touch area or the preview area it returns
 * false and leaves the event unconsumed. Otherwise it consumes the event and either starts a
 * screen drag or, when a drag is already running (previewMode 2), moves the drag target by
 * dragDirection.
 */
package com.elrilia.nextlauncher.scene.preview;

import com.elrilia.util.ToastHelper;

import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;

class PreviewLongClickListener implements com.go.gl.view.GLView.OnLongClickListener {

    final PreviewScene scene;

    PreviewLongClickListener(PreviewScene previewScene) {
        scene = previewScene;
    }

    @Override
    public boolean onLongClick(GLView view) {
        if (scene.touchY > scene.getHeight() * scene.touchAreaRatio)
            return false;
        if (!scene.previewArea.contains(
                scene.touchX, scene.touchY))
            return false;
        // Each of these cases consumes the press without acting: not editable, locked, the
        // add-screen slot, or mode 1.
        if (!scene.editable)
            return true;
        if (LauncherApplication.getSettingsManager().isScreenLocked()) {
            ToastHelper.show(R.string.screen_locked);
            return true;
        }
        if (scene.previewMode == 0 && scene.addScreenSlots > 0 && scene.currentIndex == scene.screenCount - 1)
            return true;
        if (scene.previewMode == 1)
            return true;
        if (scene.previewMode != 2) {
            // Drag starts with start and target both at the current screen, no offset, angle or
            // direction, and animationState 6.
            scene.startDrag();
            scene.dragStartIndex = scene.currentIndex;
            scene.dragController.setActive(true);
            scene.dragController.setOffset(0.0F, 0.0F);
            scene.dragDirection = 0;
            scene.dragController.setAngle(0.0F);
            scene.dragTargetIndex = scene.currentIndex;
            scene.previewMode = 2;
            scene.animationState = 6;
            scene.screenScroller.setCurrentScreen(scene.currentIndex);
            scene.invalidate();
        } else if (scene.previewMode == 2) {
            if (scene.dragDirection != 0) {
                scene.dragTargetIndex += scene.dragDirection;
                // With looping the target wraps; with 5 screens, target 4 plus direction 1 reaches
                // 5, so the scroller jumps to 0 and the target becomes 1. Without looping the step
                // is undone and false is returned.
                if (scene.dragTargetIndex <= -2) {
                    if (scene.loopMode == 1) {
                        scene.screenScroller.setCurrentScreen(scene.screenCount - 2);
                        scene.dragTargetIndex = scene.screenCount - 2 - 1;
                    } else {
                        scene.dragTargetIndex -= scene.dragDirection;
                        return false;
                    }
                } else if (scene.dragTargetIndex >= scene.screenCount) {
                    if (scene.loopMode == 1) {
                        scene.screenScroller.setCurrentScreen(0);
                        scene.dragTargetIndex = 1;
                    } else {
                        scene.dragTargetIndex -= scene.dragDirection;
                        return false;
                    }
                }
                // && binds tighter than ||, so with loopMode 1 the scroll always runs; otherwise
                // it runs only for an in-range target that differs from the current screen.
                if (scene.dragTargetIndex >= 0 && scene.dragTargetIndex < scene.screenCount - 1
                        && scene.currentIndex != scene.dragTargetIndex || scene.loopMode == 1)
                    scene.screenScroller.gotoScreen(
                            scene.dragTargetIndex, 600, true);
            }
        }
        return true;
    }
}

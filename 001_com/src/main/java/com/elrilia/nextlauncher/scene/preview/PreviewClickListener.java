/*
 * Turns a tap on the preview scene into an action. It casts a ray from the camera through the
 * touch point onto the scene's pick plane and tests the hit point against the add, home and delete
 * button rectangles. If none of them match, a tap inside the preview area opens the current
 * screen. It reads and mutates shared PreviewScene state and acts only while animationState is 0.
 */
package com.elrilia.nextlauncher.scene.preview;

import com.elrilia.util.ToastHelper;

import android.view.HapticFeedbackConstants;

import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.scene.workspace.CellLayoutScene;
import com.elrilia.nextlauncher.update.StatisticsUploader;

class PreviewClickListener implements
        com.go.gl.view.GLView.OnClickListener {

    final PreviewScene scene;

    PreviewClickListener(PreviewScene previewScene) {
        scene = previewScene;
    }

    @Override
    public void onClick(GLView view) {
        // Taps below touchAreaRatio of the scene height are ignored.
        if (scene.touchY > scene.getHeight() * scene.touchAreaRatio)
            return;
        // 对应点击缩略图触发，根据点击处的位置进行计算并调用相关行为函数
        GLContentView rootView = scene.getGLRootView();
        if (rootView != null) {
            rootView
                    .getCameraWorldPosition(scene.cameraPosition);
            scene.pickRay.setOrigin(scene.cameraPosition[0], scene.cameraPosition[1],
                    scene.cameraPosition[2]);
            // Touch y is negated for the ray and negated back on the hit point, so clickedX and
            // clickedY use the touch orientation for the rectangle tests.
            scene.pickRay.setEndPoint(scene.touchX,
                    -scene.touchY, 0.0F);
            scene.pickRay.transformToLocal(
                    scene.sceneTransform, scene.pickPlane);
            scene.pickPlane.getPointInSurface(scene.hitPoint);
            int clickedX = (int) scene.hitPoint[0];
            int clickedY = -(int)scene.hitPoint[1];
            if (scene.animationState == 0) {
                // True only when add slots remain and the current screen is the last one; then
                // only the add button is tested.
                if (!(scene.addScreenSlots <= 0 || scene.currentIndex != scene.screenCount - 1)) {
                    if (!scene.isAnimating()
                            && scene.addButtonRect
                                    .contains(clickedX, clickedY)){
                        StatisticsUploader.scheduleTask(GLView.getApplicationContext(), "scr_072", null);
                    	scene.addScreen(-1, false);	
                    }
                }
                else if (scene.homeButtonRect.contains(
                        clickedX, clickedY)
                        && scene.editable) {
                    if (!scene.isAnimating()) {
                    	StatisticsUploader.scheduleTask(GLView.getApplicationContext(), "scr_071", null);
                        scene.setHomeScreen();
                    }
                } else if (scene.deleteButtonRect.contains(
                        clickedX, clickedY)) {
                    if (!scene.isAnimating()) {
                        // The lock is checked before editability, so a locked screen shows the
                        // warning even when editing is off.
                        if (LauncherApplication.getSettingsManager().isScreenLocked()) {
                        	scene.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                        	ToastHelper.show(R.string.screen_locked);
                            return;
                        }
                        if (scene.editable) {
                        	StatisticsUploader.scheduleTask(GLView.getApplicationContext(), "scr_073", null);
                            // Deletion is allowed when more than one screen remains beyond the
                            // extra children (e.g. 3 children, 1 extra gives 2) or the current
                            // screen is removable.
                            if (scene.workspace.getChildCount() - scene.workspace.getExtraChildCount() > 1
                                    || ((CellLayoutScene) scene.workspace.getChildAt(scene.currentIndex)).isRemovable()) {
                                CellLayoutScene cellLayout = (CellLayoutScene)scene.workspace
                                        .getChildAt(scene.currentIndex);
                                // A screen with children needs confirmation in a dialog; an empty
                                // one is deleted at once.
                                if (cellLayout.getChildCount() > 0)
                                    LayerManager.getInstance().showPopupDialog(
                                            R.string.delete_non_empty_screen,
                                            308, 4011);
                                else scene.deleteCurrentScreen();
                            } else {
                                String warningStr = scene.mContext.getResources().getString(
                                        R.string.no_less_screen);
                                scene.showMessage(warningStr, true, 5000L);
                            }
                        }
                    }
                } else if (scene.previewArea.contains(
                        scene.touchX, scene.touchY)
                        && !scene.isAnimating())
                    scene.openCurrentScreen();
            }
        }
    }
}

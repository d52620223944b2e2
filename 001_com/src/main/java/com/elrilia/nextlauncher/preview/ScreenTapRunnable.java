/*
 * Handles a tap on the screen preview by casting a ray from the camera through the touch point and
 * mapping it into the current screen's surface coordinates. In state 0 the resulting point picks
 * one action: the add-screen button on the last screen, a touch the preview consumes, or the
 * set-default, delete or screen-area actions. It reads and writes the preview's shared ray, camera
 * and surface buffers through the click listener. When a button branch records a source code and
 * finishes without returning early, a statistics task is scheduled for it.
 */
package com.elrilia.nextlauncher.preview;

import com.elrilia.util.ToastHelper;

import android.view.HapticFeedbackConstants;

import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.IntentUtils;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.checkpiracy.LicenseChecker;
import com.elrilia.nextlauncher.update.StatisticsUploader;
import com.elrilia.nextlauncher.workspace.CellLayout;
import com.elrilia.util.AppUtils;

class ScreenTapRunnable implements Runnable {
	final PreviewClickListener holder;

	ScreenTapRunnable(PreviewClickListener h) {
		holder = h;
	}

	@Override
	public void run() {
		GLContentView contentView = holder.preview.getGLRootView();
		String from = null;
		if (contentView != null) {
			float[] centerPos = holder.preview.cameraPosition;
			contentView.getCameraWorldPosition(centerPos);
			// The ray runs from the camera's world position to the touch point on the z = 0 plane,
			// with touchY negated.
			holder.preview.touchRay.setOrigin(centerPos[0], centerPos[1],
					centerPos[2]);
			holder.preview.touchRay.setEndPoint(holder.preview.touchX,
					-holder.preview.touchY, 0.0f);
			// Taking the ray into the current screen's transform lets the button rectangles be
			// tested in page coordinates.
			holder.preview.touchRay.transformToLocal(holder.preview.screenTransform,
					holder.preview.localRay);
			holder.preview.localRay
					.getPointInSurface(holder.preview.surfacePoint);
			int x = (int) holder.preview.surfacePoint[0];
			// The surface Y is negated back so it can be compared with the rectangles.
			int y = -(int) holder.preview.surfacePoint[1];
			if (holder.preview.state == 0) {
				// On the last screen, while screens can still be added, only the add button is
				// checked; the other buttons are not tested in that case.
				if (holder.preview.addScreenCount > 0
						&& holder.preview.currentScreen == holder.preview.screenCount - 1) {
					if (holder.preview.isAnimating()) {
						return;
					}
					if (holder.preview.addButtonRect.contains(x, y)) {
						from = "scr_072";
						holder.preview.addScreen(-1, false);
					}
				} else if (holder.preview.handleTouchAt((int) holder.preview.touchX,
						(int) holder.preview.touchY)) {
					// the touch was consumed, nothing to report
				} else if (holder.preview.defaultButtonRect.contains(x, y)
						&& holder.preview.editable) {
					from = "scr_071";
					if (holder.preview.isAnimating()) {
						return;
					}
					holder.preview.setDefaultScreen();
				} else if (holder.preview.deleteButtonRect.contains(x, y)) {
					from = "scr_073";
					if (holder.preview.isAnimating()) {
						return;
					}
					
					// A locked layout refuses deletion with haptic feedback and a toast; this
					// return, like the others, skips the statistics upload even though from is
					// already set.
					if (LauncherApplication.getSettingsManager().isScreenLocked()) {
						holder.preview.performHapticFeedback(
								HapticFeedbackConstants.LONG_PRESS,
								HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
						ToastHelper.show(R.string.screen_locked);
						return;
					}
					if (!holder.preview.editable) {
						return;
					}
					// Deletion is allowed when more than one non-reserved screen remains or the
					// current layout says it is removable.
					if (holder.preview.workspace.getChildCount() - holder.preview.workspace.getReservedScreenCount() > 1 
							|| ((CellLayout) holder.preview.workspace.getChildAt(holder.preview.currentScreen)).isRemovable()) {
						// A non-empty screen asks for confirmation through a dialog, while an
						// empty one is deleted at once.
						if (((CellLayout) holder.preview.workspace.getChildAt(holder.preview.currentScreen))
								.getChildCount() > 0) {
							// When verified, finding any icon whose action depends on a package
							// that is not installed ends the tap with no dialog; each IconView tag
							// is cast to ShortcutInfo and its intent action is used.
							if (LicenseChecker.getInstance().isVerified()) {
								CellLayout cellLayout = (CellLayout) holder.preview.workspace.getChildAt(holder.preview.currentScreen);
								int childCount = cellLayout.getChildCount();
								for (int i = 0; i < childCount; i++) {
									GLView v = cellLayout.getChildAt(i);
									if (v != null && v instanceof IconView) {
										Object itemInfo = v.getTag();
										ShortcutInfo scInfo = (ShortcutInfo) itemInfo;
										String action = scInfo.intent.getAction().toString();
										if (!AppUtils.isPackageInstalled(holder.preview.mContext, IntentUtils.getPackageFromAction(action)) 
												&& IntentUtils.isPackageDependent(action)) {
											return;
										}
									}
								}
							}
							LayerManager.getInstance().showPopupDialog(R.string.delete_non_empty_screen, 
									3, 4011);
						} else {
							holder.preview.deleteCurrentScreen();
						}
					} else {
						// Refuses to remove the last screen and shows a toast for 5 seconds.
						String deleteToast = holder.preview.mContext.getResources().getString(R.string.no_less_screen);
						holder.preview.showScreenToastWithAnimation(deleteToast,
								true, 5000L);
					}
				} else if (holder.preview.screenArea.contains(holder.preview.touchX,
						holder.preview.touchY)) {
					if (holder.preview.isAnimating()) {
						return;
					}
					holder.preview.onScreenAreaClick();
				}
			}
			if (from != null) {
				StatisticsUploader.scheduleTask(
						GLView.getApplicationContext(), from, null);
			}
		}
	}
}

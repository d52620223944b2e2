/*
 * Reports whether the app drawer's grid is animating, through one lazily created shared instance.
 * The drawer layer is looked up once from the launcher host, and so is its grid view; both are
 * then kept in fields and reused. If the layer lookup gives null, the grid stays null and the
 * lookup runs again on the next call.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.scene.appdrawer.views.Appdrawer3DGridView;

public class AppdrawerShakeChecker {

	private static AppdrawerShakeChecker instance;

	private Appdrawer3D appdrawer;

	private Appdrawer3DGridView gridView;

	/**
	 * Double-checked creation: once the instance exists, the outer null test returns it without
	 * taking the lock.
	 */
	public static AppdrawerShakeChecker getInstance() {
		if (instance == null) {
			synchronized (AppdrawerShakeChecker.class) {
				if (instance == null) {
					instance = new AppdrawerShakeChecker();
				}
			}
		}
		return instance;
	}

	private Appdrawer3D getAppdrawer() {
		if (appdrawer == null) {
			appdrawer = (Appdrawer3D) LauncherApplication.getLauncherHost().getLayer(306);
		}
		return appdrawer;
	}

	private Appdrawer3DGridView getGridView() {
		if (gridView == null) {
			Appdrawer3D appdrawer = getAppdrawer();
			if (appdrawer == null) {
				gridView = null;
			} else {
				gridView = appdrawer.getAppGridView();
			}
		}
		return gridView;
	}

	public boolean isShaking() {
		// Stays false when no grid view could be found.
		boolean isShaking = false;
		Appdrawer3DGridView gridView = getGridView();
		if (gridView != null) {
			isShaking = gridView.isAnimating();
		}
		if (AppDrawerLog.isLogEnabled()) {
			StringBuilder sb = new StringBuilder();
			sb.append("抖动状态:\t");
			sb.append(isShaking);
			sb.append(":\t");
			sb.append("appdrawerGridView is null");
			sb.append(gridView == null);
			AppDrawerLog.info(AppdrawerShakeChecker.class, "isAppdrawerShake",
					sb.toString());
		}
		return isShaking;
	}
}

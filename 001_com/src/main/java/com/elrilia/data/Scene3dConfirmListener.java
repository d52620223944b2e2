/*
 * Handles the OK button of the 3D scene prompt by wrapping the switch in a Scene3dSwitchRunnable;
 * in lite builds LiteDialogHelper receives it with the launcher activity, otherwise it runs at
 * once on the click thread.
 */
package com.elrilia.data;

import android.content.DialogInterface;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.lite.LiteConfig;
import com.elrilia.nextlauncher.lite.LiteDialogHelper;

class Scene3dConfirmListener implements DialogInterface.OnClickListener {
	final SceneSwitchAction owner;

	Scene3dConfirmListener(SceneSwitchAction owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Runnable runnable = new Scene3dSwitchRunnable(this);
		if (LiteConfig.isLite) {
			LiteDialogHelper.runWithLiteCheck((LauncherActivity) LauncherApplication.getLauncherHost().getActivity(), runnable, 1, "scene3d");
		} else {
			runnable.run();
		}
	}
}

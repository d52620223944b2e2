/*
 * On the dialog's confirm button, clears both model flags through ModelFlags.setModel and then
 * asks the application to restart the launcher.
 */
package com.elrilia.nextlauncher;

import android.content.DialogInterface;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ModelFlags;

/**
 * Confirms internal action 34: the launcher switches from the 3D scene to classic mode, which
 * takes a restart.
 */
class SwitchClassicModeClickListener implements DialogInterface.OnClickListener {
	private final LauncherSceneActivity activity;

	SwitchClassicModeClickListener(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The flags are written before the restart is requested.
		ModelFlags.setModel(false, false);
		LauncherApplication.restartLauncher(false);
	}
}

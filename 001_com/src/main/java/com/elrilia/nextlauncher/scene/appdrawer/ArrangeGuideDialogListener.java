/*
 * Handles the OK button of the arrange guide dialog: it logs the press and calls the drawer's
 * handleAutoFolderMenuClick, whatever button index it receives.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

import android.content.DialogInterface;

import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;

class ArrangeGuideDialogListener implements DialogInterface.OnClickListener {
	final Appdrawer3D appdrawer;

	ArrangeGuideDialogListener(Appdrawer3D drawer) {
		appdrawer = drawer;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		AppDrawerLog.debug(appdrawer.getClass(), "popArrangeOperGuideDialog",
				"(AlertDialog)(onClick) ok");
		appdrawer.handleAutoFolderMenuClick();
	}
}

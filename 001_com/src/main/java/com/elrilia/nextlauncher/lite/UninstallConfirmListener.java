/*
 * Positive-button listener for the uninstall prompt. It dismisses the dialog, then asks the
 * application singleton to open its ad offer.
 */
package com.elrilia.nextlauncher.lite;

import android.content.DialogInterface;

import com.elrilia.framework.LauncherApplication;

final class UninstallConfirmListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		LauncherApplication app = LauncherApplication.getInstance();
		app.openAdOffer();
	}
}

/*
 * Cancel handler for the arrange guide dialog, run when the dialog is cancelled rather than a
 * button chosen; it logs and clears the guide-showing flag like the button listeners.
 */
package com.elrilia.nextlauncher.classic.appdrawer;

import android.content.DialogInterface;

import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;

class ArrangeGuideDismissListener implements DialogInterface.OnCancelListener {
	ArrangeGuideDismissListener(Appdrawer2D parent) {
		appdrawer = parent;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		AppDrawerLog.debug(appdrawer.getClass(), "popArrangeOperGuideDialog", "(AlertDialog)(onCancel)");

		appdrawer.appdrawerState.setArrangeOperGuideShowing(false);
	}

	final Appdrawer2D appdrawer;
}

/*
 * Button click handler for the arrange guide dialog, logged as the cancel choice; it clears the
 * drawer state's guide-showing flag, as the OK and dialog-cancel listeners also do.
 */
package com.elrilia.nextlauncher.classic.appdrawer;

import android.content.DialogInterface;

import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;

class ArrangeGuideCancelListener implements DialogInterface.OnClickListener {
	ArrangeGuideCancelListener(Appdrawer2D parent) {
		appdrawer = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppDrawerLog.debug(appdrawer.getClass(), "popArrangeOperGuideDialog", "(AlertDialog)(onClick) cancel");

		appdrawer.appdrawerState.setArrangeOperGuideShowing(false);
	}

	final Appdrawer2D appdrawer;
}

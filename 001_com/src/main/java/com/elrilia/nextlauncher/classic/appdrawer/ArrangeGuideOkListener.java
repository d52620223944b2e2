/*
 * Button click handler for the arrange guide dialog, logged as the OK choice, which opens the
 * arrange dialog.
 */
package com.elrilia.nextlauncher.classic.appdrawer;

import android.content.DialogInterface;

import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;

class ArrangeGuideOkListener implements DialogInterface.OnClickListener {
	ArrangeGuideOkListener(Appdrawer2D parent) {
		appdrawer = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppDrawerLog.debug(appdrawer.getClass(), "popArrangeOperGuideDialog", "(AlertDialog)(onClick) ok");

		appdrawer.showArrangeDialog();
		// The guide-showing flag is cleared only after the arrange dialog has been requested.
		appdrawer.appdrawerState.setArrangeOperGuideShowing(false);
	}

	final Appdrawer2D appdrawer;
}

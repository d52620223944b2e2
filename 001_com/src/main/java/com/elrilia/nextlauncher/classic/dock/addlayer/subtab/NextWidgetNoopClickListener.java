package com.elrilia.nextlauncher.classic.dock.addlayer.subtab;

import android.content.DialogInterface;

/** Noop listener */
class NextWidgetNoopClickListener implements DialogInterface.OnClickListener {
	final NextWidgetLayout layout;

	NextWidgetNoopClickListener(NextWidgetLayout layout) {
		this.layout = layout;
	}

	/**
	 * Dialog buttons dismiss the dialog themselves, so nothing is needed here.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing, but just dismiss the dialog
	}
}

/*
 * On a dialog click, shows the detail for the GoWidgetPluginInfo tagged on the layout's clicked
 * view, the same as the cancel listener; the which index is ignored.
 */
package com.elrilia.nextlauncher.classic.dock.addlayer.subtab;

import android.content.DialogInterface;

import com.elrilia.nextlauncher.gowidget.GoWidgetPluginInfo;

/** Applies the clicked widget without further action */
class NextWidgetRemoveClickListener implements DialogInterface.OnClickListener {
	final NextWidgetLayout layout;

	NextWidgetRemoveClickListener(NextWidgetLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		layout.editLayer.showWidgetDetail((GoWidgetPluginInfo) layout.clickedView.getTag());
	}
}

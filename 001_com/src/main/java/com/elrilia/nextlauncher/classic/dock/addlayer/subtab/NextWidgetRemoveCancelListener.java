/*
 * When the dialog is cancelled, shows the detail for the plugin info tagged on the layout's
 * clicked view; clickedView must already be set and tagged with a GoWidgetPluginInfo.
 */
package com.elrilia.nextlauncher.classic.dock.addlayer.subtab;

import android.content.DialogInterface;

import com.elrilia.nextlauncher.gowidget.GoWidgetPluginInfo;

/** Applies the clicked widget when the dialog is cancelled */
class NextWidgetRemoveCancelListener implements DialogInterface.OnCancelListener {
	final NextWidgetLayout layout;

	NextWidgetRemoveCancelListener(NextWidgetLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		layout.editLayer.showWidgetDetail((GoWidgetPluginInfo) layout.clickedView.getTag());
	}
}

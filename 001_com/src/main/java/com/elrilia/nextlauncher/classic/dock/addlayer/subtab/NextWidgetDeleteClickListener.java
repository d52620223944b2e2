/*
 * On a dialog click, shows the detail for the plugin info tagged on the layout's clicked view and
 * then shows the update hint dialog.
 */
package com.elrilia.nextlauncher.classic.dock.addlayer.subtab;

import android.content.DialogInterface;

import com.elrilia.nextlauncher.gowidget.GoWidgetPluginInfo;

/**
 * Applies the clicked widget and stops update tips for its package.
 */
class NextWidgetDeleteClickListener implements DialogInterface.OnClickListener {
	final NextWidgetLayout layout;

	NextWidgetDeleteClickListener(NextWidgetLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GoWidgetPluginInfo widget = (GoWidgetPluginInfo) layout.clickedView.getTag();
		layout.editLayer.showWidgetDetail(widget);
		layout.showUpdateHintDialog();
		// Recording the flag makes UpdateTipHelper.isUpdateTipShown return true for this package
		// from then on.
		UpdateTipHelper.markUpdateTipShown(layout.mContext, widget.packageName);
	}
}

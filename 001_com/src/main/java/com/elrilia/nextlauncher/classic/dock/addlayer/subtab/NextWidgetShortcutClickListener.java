/*
 * On a dialog click, starts a download of the widget tagged on the layout's clicked view, choosing
 * the download call by the device's channel value.
 */
package com.elrilia.nextlauncher.classic.dock.addlayer.subtab;

import com.elrilia.util.AppUtils;

import android.content.DialogInterface;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.gowidget.GoWidgetPluginInfo;
import com.elrilia.util.ChannelType;
import com.elrilia.util.DeviceInfo;

/**
 * Opens the download page of the clicked widget, depending on the channel.
 */
class NextWidgetShortcutClickListener implements DialogInterface.OnClickListener {
	final NextWidgetLayout layout;

	NextWidgetShortcutClickListener(NextWidgetLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GoWidgetPluginInfo widget = (GoWidgetPluginInfo) layout.clickedView.getTag();
		int channel = DeviceInfo.getUidAsInt(LauncherApplication.getInstance().getApplicationContext());
		// For the MARKET channel only the package name is passed; every other channel also passes
		// the widget's download URL and provider label, so providerInfo must be non-null there.
		if (channel == ChannelType.MARKET) {
			AppUtils.startAppDownload(layout.mContext, widget.packageName);
		} else {
			AppUtils.startAppDownload(layout.mContext, widget.packageName, widget.downloadUrl, widget.providerInfo.label);
		}
	}
}

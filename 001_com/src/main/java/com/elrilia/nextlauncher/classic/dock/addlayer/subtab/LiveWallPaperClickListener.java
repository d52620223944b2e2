/*
 * Handles a dialog button press for a live wallpaper: it reads the LiveWallpaperInfo tagged on the
 * layout's last clicked view and starts that app's download through AppUtils.
 */
package com.elrilia.nextlauncher.classic.dock.addlayer.subtab;

import com.elrilia.util.AppUtils;

import android.content.DialogInterface;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.wallpaper.live.LiveWallpaperInfo;
import com.elrilia.util.ChannelType;
import com.elrilia.util.DeviceInfo;

class LiveWallPaperClickListener implements DialogInterface.OnClickListener {
	
	LiveWallPaperClickListener(LiveWallPaperLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LiveWallpaperInfo lwInfo = (LiveWallpaperInfo) layout.clickedView.getTag();
		// On the MARKET channel only the package name is passed; every other channel also passes
		// the download url and the display name.
		if (DeviceInfo.getUidAsInt(LauncherApplication.getInstance().getApplicationContext()) == ChannelType.MARKET) {
			AppUtils.startAppDownload(layout.mContext, lwInfo.packageName);
		} else {
			AppUtils.startAppDownload(layout.mContext, lwInfo.packageName, lwInfo.url, lwInfo.name.toString());
		}
	}
	
	final LiveWallPaperLayout layout;
}

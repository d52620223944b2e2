/*
 * Shares a live wallpaper entry when any dialog button is pressed, whatever which is. The channel
 * id read through DeviceInfo chooses the route: for the NO_MARKET channel only the package is
 * shared as an APK, otherwise the package name, title and download URI are passed to
 * shareWallpaper.
 */
package com.elrilia.nextlauncher.scene.dock.views;

import android.content.Context;
import android.content.DialogInterface;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.wallpaper.live.LiveWallpaperInfo;
import com.elrilia.util.AppUtils;
import com.elrilia.util.ChannelType;
import com.elrilia.util.DeviceInfo;

class WallpaperShareClickListener implements android.content.DialogInterface.OnClickListener {
	final DockCylinderGridView gridView;
	final LiveWallpaperInfo item;

	WallpaperShareClickListener(@SuppressWarnings("hiding") DockCylinderGridView gridView, LiveWallpaperInfo itemInfo) {
		this.gridView = gridView;
		item = itemInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	    	Context context = LauncherApplication.getInstance().getApplicationContext();
	        final boolean hideShare = DeviceInfo.getUidAsInt(context) == ChannelType.NO_MARKET;
	        if (hideShare) {
	        	AppUtils.shareApk(gridView.mContext,item.packageName);
	        } else {
	        	// downloadUri must not be null on this branch, since toString is called on it.
	        	AppUtils.shareWallpaper(gridView.mContext,item.packageName, item.title, item.downloadUri.toString());
	        }
	}
}

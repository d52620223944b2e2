/*
 * On a click of any dialog button, whatever which is, starts the system live wallpaper chooser
 * from the grid view's context. If no installed activity handles the chooser intent, the
 * ActivityNotFoundException is caught and a short toast with the dock_have_no_livepaper string is
 * shown instead.
 */
package com.elrilia.nextlauncher.scene.dock.views;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.elrilia.nextlauncher.R;

class LiveWallpaperClickListener implements DialogInterface.OnClickListener {
	final DockCylinderGridView gridView;

	LiveWallpaperClickListener(@SuppressWarnings("hiding") DockCylinderGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(
				WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		try {
			gridView.mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(gridView.mContext,
					R.string.dock_have_no_livepaper, Toast.LENGTH_SHORT)
					.show();
		}
    }
}

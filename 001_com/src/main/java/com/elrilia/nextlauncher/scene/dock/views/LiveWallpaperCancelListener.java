/*
 * When the dialog is cancelled, opens the system live wallpaper chooser from the grid view's
 * context. If no activity handles that intent, the ActivityNotFoundException is caught and a short
 * toast with the dock_have_no_livepaper string is shown instead, so cancelling never fails with an
 * exception.
 */
package com.elrilia.nextlauncher.scene.dock.views;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.elrilia.nextlauncher.R;

class LiveWallpaperCancelListener implements
		DialogInterface.OnCancelListener {
	final DockCylinderGridView gridView;

	LiveWallpaperCancelListener(@SuppressWarnings("hiding") DockCylinderGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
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

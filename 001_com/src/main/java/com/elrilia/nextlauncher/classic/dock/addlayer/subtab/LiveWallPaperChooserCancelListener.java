/*
 * When a dialog is cancelled, launches the system live wallpaper chooser through the owning
 * layout's context, and shows a short toast instead if no activity handles that action.
 */
package com.elrilia.nextlauncher.classic.dock.addlayer.subtab;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.elrilia.nextlauncher.R;

/** Opens the live wallpaper chooser when the dialog is cancelled */
class LiveWallPaperChooserCancelListener implements DialogInterface.OnCancelListener {
	final LiveWallPaperLayout layout;

	LiveWallPaperChooserCancelListener(LiveWallPaperLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Intent liveWallPaperIntent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
		// startActivity throws ActivityNotFoundException when nothing resolves the intent, so the
		// catch keeps the cancel from crashing the launcher.
		try {
			layout.mContext.startActivity(liveWallPaperIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(layout.mContext, R.string.dock_have_no_livepaper, Toast.LENGTH_SHORT).show();
		}
	}
}

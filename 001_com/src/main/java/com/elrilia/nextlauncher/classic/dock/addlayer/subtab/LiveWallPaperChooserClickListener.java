/*
 * On a click of any dialog button, launches the system live wallpaper chooser through the layout's
 * context, and falls back to a short toast when no activity can handle the intent.
 */
package com.elrilia.nextlauncher.classic.dock.addlayer.subtab;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.elrilia.nextlauncher.R;

/** Opens the live wallpaper chooser when a dialog button is clicked */
class LiveWallPaperChooserClickListener implements DialogInterface.OnClickListener {
	final LiveWallPaperLayout layout;

	LiveWallPaperChooserClickListener(LiveWallPaperLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which index is ignored, so every button of the dialog opens the chooser.
		Intent liveWallPaperIntent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
		try {
			layout.mContext.startActivity(liveWallPaperIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(layout.mContext, R.string.dock_have_no_livepaper, Toast.LENGTH_SHORT).show();
		}
	}
}

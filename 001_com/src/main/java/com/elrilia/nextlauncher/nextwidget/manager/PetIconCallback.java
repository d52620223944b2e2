/*
 * Finishes an async icon load for a Pet row whose previewLoadable is true. It keeps the result
 * only if the row's ImageView is still tagged with the loaded URL, converts it to icon form and
 * passes it to PetIconUpdater on the main thread.
 */
package com.elrilia.nextlauncher.nextwidget.manager;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elrilia.util.BitmapUtils;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.gowidget.loader.BitmapLoadCallback;

class PetIconCallback implements BitmapLoadCallback {
	final PetManagerAdapter adapter;
	final ImageView iconView;

	PetIconCallback(PetManagerAdapter adapter, ImageView iconView) {
		this.adapter = adapter;
		this.iconView = iconView;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String URL) {
		if (iconView != null) {
			Object object = iconView.getTag();
			// only update the view if it still waits for this URL
			if (object != null && URL.equals(object)) {
				Bitmap nBitmap = BitmapUtils.createIconBitmap(bitmap,
						adapter.activity.getBaseContext());
				// The tag is cleared before posting, so only the first matching delivery reaches
				// the view.
				iconView.setTag(null);
				LauncherApplication.runOnMainThread(new PetIconUpdater(this, nBitmap));
			}
		}
	}
}

/*
 * Runs on the main thread and sets the bitmap prepared by PetIconCallback on that callback's
 * ImageView.
 */
package com.elrilia.nextlauncher.nextwidget.manager;

import android.graphics.Bitmap;

class PetIconUpdater implements Runnable {
	final PetIconCallback callback;
	final Bitmap bitmap;

	PetIconUpdater(PetIconCallback callback, Bitmap bitmap) {
		this.callback = callback;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		callback.iconView.setImageBitmap(bitmap);
	}
}

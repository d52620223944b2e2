/*
 * Main-thread step that puts the bitmap prepared by PetFallbackIconCallback into that callback's
 * ImageView.
 */
package com.elrilia.nextlauncher.nextwidget.manager;

import android.graphics.Bitmap;

class PetFallbackIconUpdater implements Runnable {
	final PetFallbackIconCallback callback;
	final Bitmap bitmap;

	PetFallbackIconUpdater(PetFallbackIconCallback callback, Bitmap bitmap) {
		this.callback = callback;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		callback.iconView.setImageBitmap(bitmap);
	}
}

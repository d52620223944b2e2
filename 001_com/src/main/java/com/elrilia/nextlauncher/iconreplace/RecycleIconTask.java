/*
 * Runnable that moves the default icon view's bitmap into native memory and then recycles the Java
 * bitmap; IconReplaceAdapter can later restore it.
 */
package com.elrilia.nextlauncher.iconreplace;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.go.gl.graphics.BitmapTexture;

class RecycleIconTask implements Runnable {
	final IconReplaceView iconView;
	
	RecycleIconTask(IconReplaceView iconView) {
		super();
		this.iconView = iconView;
	}

	@Override
	public void run() {
		
		// Assumes the view's drawable is a BitmapDrawable; any other type fails the cast.
		Bitmap bitmap = ((BitmapDrawable) iconView.defaultIconView.getDrawable()).getBitmap();
		if (null != bitmap && !bitmap.isRecycled()) {
			boolean result = BitmapTexture.saveBitmapToNativeMemory(bitmap, true);
			// The bitmap is recycled only after the save succeeds, so a failed save leaves it
			// usable.
			if (result) {
				bitmap.recycle();
			}
		}
	}

}

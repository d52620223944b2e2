/*
 * Builds a reflection of the scene's screen background. It sizes the background to the first
 * screen drawable, draws it flipped into a bitmap a fifth as tall, wraps the result for GL, and
 * posts ApplyReflectionTask to install it.
 */
package com.elrilia.nextlauncher.preview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.go.gl.graphics.BitmapGLDrawable;
import com.elrilia.nextlauncher.theme.IconThemeManager;

class ReflectionBitmapTask implements Runnable{

	final Preview preview;

	ReflectionBitmapTask(Preview preview) {
		this.preview = preview;
	}

		@Override
		public void run() {
			Drawable drawable = IconThemeManager.getInstance().sceneController
					.previewSource.getScreenBackground().getDrawable();
			// The first screen drawable's bounds set the reflection size, so screenDrawables must
			// not be empty.
			Rect bound = preview.screenDrawables[0].getBounds();
			int W = bound.width();
			int H = bound.height();
			drawable.setBounds(0, 0, W, H);
			Bitmap bitmap = null;
			try {
				// Flipping about H/2 maps y to H - y. The bitmap, one fifth of the height,
				// therefore holds the mirrored bottom fifth of the background.
				bitmap = Bitmap.createBitmap(W, H / 5,
						Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				// On allocation failure no reflection is built and the old one stays.
				return;
			}
			Canvas canvas = new android.graphics.Canvas(bitmap);
			// Mirror vertically to produce the reflection
			canvas.scale(1, -1, 0, H / 2);
			drawable.draw(canvas);
			BitmapGLDrawable glDrawable = new BitmapGLDrawable(
					new BitmapDrawable(preview.getResources(), bitmap));
			// Installation is deferred through preview.post instead of setting the drawable here.
			preview.post(new ApplyReflectionTask(this, glDrawable));
		}
	}

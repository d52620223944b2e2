/*
 * Runnable that resolves a resource id from a package and image name, decodes that resource at the
 * given size through the grid, and reports the bitmap to the callback.
 */
package com.elrilia.nextlauncher.gowidget;

import android.graphics.Bitmap;

import com.go.gl.view.GLView;
import com.elrilia.icon.ResourceIdResolver;
import com.elrilia.nextlauncher.gowidget.loader.BitmapLoadCallback;

class WidgetIdBitmapLoadTask implements Runnable {
	final WidgetGridView gridView;
	final String packageName;
	final String imageName;
	final int width;
	final int height;
	final BitmapLoadCallback callback;
	
	WidgetIdBitmapLoadTask(WidgetGridView gridView, String packageName, String imageName, int width, int height,
			 BitmapLoadCallback callback) {
		this.gridView = gridView;
		this.packageName = packageName;
		this.imageName = imageName;
		this.width = width;
		this.height = height;
		this.callback = callback;
	}

	@Override
	public void run() {
		int id = ResourceIdResolver.getInstance(GLView.getApplicationContext()).getResourceId(packageName, imageName);
		Bitmap bmp = gridView.decodeWidgetResource(imageName, id, width, height);
		if (callback != null) {
			// The image name takes the place of a url as the key handed back, and null bitmaps are
			// passed on too.
			callback.onBitmapLoaded(bmp, imageName);
		}
	}
}

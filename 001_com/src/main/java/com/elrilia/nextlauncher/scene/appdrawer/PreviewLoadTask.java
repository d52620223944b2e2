/*
 * AsyncTask that builds one widget preview bitmap on a worker thread through
 * WidgetPreviewLoader.createPreviewBitmap and applies it on the UI thread. On success it sets the
 * image view's drawable and caches that drawable in the loader's iconCache under the item's key.
 * Whenever onPostExecute runs, it also removes the view's entry from the loader's loadingTasks
 * map.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.widget.GLImageView;
import com.elrilia.nextlauncher.scene.appdrawer.item.AppDrawerItem;

import java.lang.ref.SoftReference;

class PreviewLoadTask extends AsyncTask<Void, Void, Bitmap> {
	private GLImageView imageView;
	private AppDrawerItem previewInfo;
	private int width;
	private int height;
	
	final WidgetPreviewLoader owner;

	public PreviewLoadTask(WidgetPreviewLoader loader, GLImageView imageView, AppDrawerItem info, int width, int height) {
		owner = loader;
		this.imageView = imageView;
		this.previewInfo = info;
		this.width = width;
		this.height = height;
	}

	@Override
	protected Bitmap doInBackground(Void... params) { // called on thread pool
		return decodeBitmap(params);
	}

	protected Bitmap decodeBitmap(Void... params) {
		return owner.createPreviewBitmap(previewInfo.getWidgetInfo(), width, height);
	}

	protected void applyBitmap(Bitmap preview) {
		if (preview != null) {//如果preview为null，则不要设置imageView的图片
			BitmapGLDrawable drawable = new BitmapGLDrawable(owner.context
					.getResources(), preview);
			imageView.setImageDrawable(drawable);
			// A SoftReference lets the garbage collector reclaim cached previews when memory runs
			// short.
			owner.iconCache.put((previewInfo.key), new SoftReference(
					drawable));
		}
		if (owner.loadingTasks != null
				&& owner.loadingTasks.containsKey(imageView)) {
			owner.loadingTasks.remove(imageView);
		}
	}

	@Override
	protected void onPostExecute(Bitmap param) {
		applyBitmap(param);
	}

};

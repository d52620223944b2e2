/*
 * Wallpaper engine that paints the app's default wallpaper bitmap at the top-left of the surface
 * whenever the wallpaper becomes visible; nothing is drawn on hide or destroy.
 */
package com.elrilia.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.elrilia.nextlauncher.R;

class DeskLiveEngine extends WallpaperService.Engine {
	final DeskLiveWallpaperService service;
	
	private Bitmap wallpaperBitmap;
	private Paint paint;

	DeskLiveEngine(DeskLiveWallpaperService service) {
		// Engine is an inner class of WallpaperService, so it must be constructed on the owning
		// service instance.
		service.super();
		this.service = service;
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);

		Drawable dw = service.getResources().getDrawable(R.drawable.default_wallpaper);
		// The cast requires default_wallpaper to be a bitmap resource; any other drawable type
		// throws ClassCastException here.
		wallpaperBitmap = ((BitmapDrawable) dw).getBitmap();
		
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		if (visible && wallpaperBitmap != null) {
			SurfaceHolder surfaceHolder = getSurfaceHolder();
			Canvas canvas = surfaceHolder.lockCanvas();
			canvas.save();

			canvas.drawBitmap(wallpaperBitmap, 0, 0, paint);
			
			canvas.restore();
			surfaceHolder.unlockCanvasAndPost(canvas);
			
		}
	}
}

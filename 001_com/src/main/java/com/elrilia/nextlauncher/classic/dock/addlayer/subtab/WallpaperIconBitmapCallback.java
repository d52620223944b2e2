/*
 * Receives an asynchronously loaded bitmap and, if the icon view is still a child of the live
 * wallpaper layout, converts it to an icon bitmap and updates the model under the stored cache
 * key.
 */
package com.elrilia.nextlauncher.classic.dock.addlayer.subtab;

import android.graphics.Bitmap;

import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.gowidget.loader.BitmapLoadCallback;
import com.elrilia.util.BitmapUtils;

class WallpaperIconBitmapCallback
  implements BitmapLoadCallback {
	
	WallpaperIconBitmapCallback(LiveWallPaperLayout installLayout, IconView iconView,
			GLModel3DView model, String key) {
		this.layout = installLayout;
		this.iconView = iconView;
		this.modelView = model;
		this.key = key;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bmp, String url) {
		if (iconView != null && modelView != null) {
			// indexOfChild returns -1 once the icon has been removed, so late loads are dropped.
			if (layout.indexOfChild(iconView) > -1) {
				Bitmap bitmap = BitmapUtils.createIconBitmap(bmp, layout.mContext);
				modelView.updateIconBitmap(key, bitmap);
			}
		}
	}
	
	final LiveWallPaperLayout layout;
	final IconView iconView;
	final GLModel3DView modelView;
	final String key;
			
}

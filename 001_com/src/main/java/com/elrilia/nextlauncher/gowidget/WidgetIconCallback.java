/*
 * Callback that turns a loaded bitmap into an icon for a package and stores it in the icon cache
 * under packageKey. It then updates the item's cell if one is on screen.
 */
package com.elrilia.nextlauncher.gowidget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.dock.IconCache;
import com.elrilia.nextlauncher.gowidget.loader.BitmapLoadCallback;
import com.elrilia.util.BitmapUtils;

class WidgetIconCallback implements BitmapLoadCallback {

	final WidgetGridView gridView;

	final WidgetItem item;

	final IconCache iconCache;

	final String packageKey;

	WidgetIconCallback(WidgetGridView gridView, WidgetItem item,
			IconCache iconCache, String packageKey) {
		this.gridView = gridView;
		this.item = item;
		this.iconCache = iconCache;
		this.packageKey = packageKey;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		// Results for items no longer in the adapter's list are dropped without caching.
		if (gridView.adapter != null && gridView.adapter.items != null
				&& gridView.adapter.items.contains(item)) {
			bitmap = BitmapUtils.createIconBitmap(bitmap, gridView.mContext);
			iconCache.putBitmap(packageKey, bitmap);

			int index = gridView.adapter.items.indexOf(item);
			// The cache is filled first, so an item that has no view on screen now still gets its
			// icon the next time it is bound.
			GLView v = gridView.getScreenView(index);
			if (null != v) {
				WidgetGridItemView iconView = (WidgetGridItemView) v
						.findViewById(R.id.widget_icon);
				iconView.setDrawable(GLDrawable.getDrawable(new BitmapDrawable(
						gridView.mContext.getResources(), bitmap)));
			}
		}
	}
}

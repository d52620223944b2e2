/*
 * Adapter for a grid of theme icon images, each row an ImageThemeItem drawn into an ImageView from
 * the icon_replace_item layout. Loaded bitmaps are kept in a map keyed by item, through soft
 * references, so the garbage collector can free them and getView reloads them on the next pass.
 * Placeholder mode, inherited from ItemListAdapter, shows the default app icon without loading or
 * caching anything. A bitmap already recycled is restored from native memory, which pairs with
 * RecycleIconTask saving bitmaps there before it recycles them.
 */
package com.elrilia.nextlauncher.iconreplace;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.go.gl.graphics.BitmapTexture;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.theme.value.ImageThemeItem;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IconReplaceAdapter extends ItemListAdapter {
	/**
	 * Values are SoftReference wrappers around Bitmaps; a reference may be present with its bitmap
	 * already cleared.
	 */
	private Map bitmapCache = new ConcurrentHashMap();

	public IconReplaceAdapter(List items, Context context) {
		super(items, context);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ImageThemeItem item = null;
		try {
			item = (ImageThemeItem) getItem(pos);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		if (item == null) {
			return null;
		}
		
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.icon_replace_item, parent, false);
		}

		// A fresh tag is made on every call, even for a recycled view, so identifier and label
		// always match the item now shown.
		IconViewTag tag = new IconViewTag();
		tag.label = item.drawableValue.getResourceName();

		tag.identifier = item.drawableValue.getResourceName();
		view.setTag(tag);

		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		SoftReference reference = (SoftReference) bitmapCache.get(item);
		Bitmap bitmap = null;
		if (reference != null) {
			bitmap = (Bitmap) reference.get();
		}

		if (bitmap == null) {
			// The default icon is not put in the cache, so turning placeholder mode off later
			// still loads the real bitmap.
			if (placeholderMode) {
				bitmap = LauncherApplication.getAppIconCache().getDefaultIcon();
			} else {
				bitmap = item.drawableValue.loadPackageBitmap();
				reference = new SoftReference(bitmap);
				bitmapCache.put(item, reference);
			}
		}
		bitmap = (null != bitmap && bitmap.isRecycled()) ? BitmapTexture.restoreBitmapFromNativeMemory(bitmap) : bitmap;
		imageView.setImageBitmap(bitmap);
		return view;
	}

	public void clearCache() {
		if (bitmapCache != null) {
			bitmapCache.clear();
		}
	}
}

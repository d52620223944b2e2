/*
 * Download callback that converts a fetched bitmap into an icon bitmap. It then swaps the result
 * into the dock model view under the cache key that bindView assigned. The adapter only supplies
 * the Context.
 */
package com.elrilia.nextlauncher.scene.dock.views;

import android.graphics.Bitmap;

import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.nextlauncher.gowidget.loader.BitmapLoadCallback;
import com.elrilia.util.BitmapUtils;

class IconLoadCallback
    implements BitmapLoadCallback
{
    final DockIconAdapter adapter;
    final String key;
    final GLModel3DView view;

    IconLoadCallback(DockIconAdapter adapter, GLModel3DView view, String key)
    {
        this.adapter = adapter;
        this.view = view;
        this.key = key;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url)
    {
        if(view != null)
        {
            bitmap = BitmapUtils.createIconBitmap(bitmap, adapter.getContext());
            view.updateIconBitmap(key, bitmap);
        }
    }
}

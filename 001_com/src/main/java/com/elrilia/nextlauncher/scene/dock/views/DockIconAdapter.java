/*
 * Array adapter that builds one dock icon view per item, where an item may be a theme, a static or
 * live wallpaper, a widget plugin, a ResourceEntry or a shortcut. getView inflates an IconView the
 * first time an item is seen, keeps it in viewCache keyed by the item, resets its model and text
 * children and hands them to bindView. bindView takes the bitmap from the shared icon cache under
 * a key built from the item, or makes it from the item's own drawable and stores it there; plugin
 * drawables come from loadDrawable. When a live wallpaper or plugin still has no bitmap but names
 * a remote icon, a default icon is shown until IconDownloader delivers one through
 * IconLoadCallback.
 */
package com.elrilia.nextlauncher.scene.dock.views;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLArrayAdapter;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.icon.ResourceIdResolver;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.dock.IconCache;
import com.elrilia.nextlauncher.gowidget.GoWidgetPluginInfo;
import com.elrilia.nextlauncher.gowidget.download.IconDownloader;
import com.elrilia.nextlauncher.wallpaper.ThemeItem;
import com.elrilia.nextlauncher.wallpaper.WallpaperItem;
import com.elrilia.nextlauncher.wallpaper.live.LiveWallpaperInfo;
import com.elrilia.util.BitmapUtils;
import com.elrilia.util.FileUtil;

import java.util.HashMap;
import java.util.List;

class DockIconAdapter extends GLArrayAdapter
{

    private GLLayoutInflater inflater;
    /**
     * Maps each item to its IconView. Nothing here removes entries, so lookups rely on the items'
     * equals and hashCode, and each item keeps its view while the adapter lives.
     */
    private HashMap viewCache;

    public DockIconAdapter(Context context, int resource, List objects)
    {
        super(context, resource, objects);
        inflater = GLLayoutInflater.from(context);
        viewCache = new HashMap();
    }

    /**
     * With an empty provider package the icon belongs to this app: a positive resource id wins,
     * then an existing file at iconPath is decoded and rescaled, and last the path is passed to
     * ResourceIdResolver with this app's package. With any other package the id is resolved in
     * that package's resources, and null is returned when those resources are unavailable.
     */
    private Drawable loadDrawable(GoWidgetPluginInfo info)
    {
        Drawable sicon = null;
        Context context = getContext();
        String pName = info.providerInfo.provider.getPackageName();
        if(pName.equals(""))
        {
            if(info.providerInfo.icon > 0)
            {
                sicon = context.getResources().getDrawable(info.providerInfo.icon);
            } else
            if(info.iconPath != null && info.iconPath.length() > 0)
            {
                if(FileUtil.fileExists(info.iconPath))
                    try
                    {
                        // If decodeFile returns null, getWidth throws, the catch logs it and the
                        // resolver fallback below runs.
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inTargetDensity = 240;
                        Bitmap bitmap = BitmapFactory.decodeFile(info.iconPath, opt);
                        Resources resources = context.getResources();
                        DisplayMetrics dm = resources.getDisplayMetrics();
                        // scale = densityDpi / (ScreenUtil.density * 160). With 320 dpi and density
                        // 2.0 this gives 1; with density 1.5 it gives about 1.33.
                        float scale = (float)dm.densityDpi / (ScreenUtil.density * 160F);
                        bitmap = Bitmap.createScaledBitmap(bitmap, (int)((float)bitmap.getWidth() * scale), (int)(scale * (float)bitmap.getHeight()), false);
                        sicon = new BitmapDrawable(resources, bitmap);
                        ((BitmapDrawable)sicon).setTargetDensity(dm);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                if(sicon == null)
                    sicon = (BitmapDrawable)ResourceIdResolver.getInstance(context.getApplicationContext()).getDrawable("com.elrilia.nextlauncher", info.iconPath);
            }
        } else
        {
            Resources res = LauncherApplication.getPackageResources().getResources(pName);
            if(res != null)
                sicon = ResourceIdResolver.getInstance(context.getApplicationContext()).getDrawable(res, info.providerInfo.icon);
        }
        return sicon;
    }

    /**
     * Returns null outside 0..getCount()-1 or when bindView fails. convertView is ignored and
     * reuse comes from viewCache instead, so an item gets back the same view on every call.
     */
    @Override
    public GLView getView(int position, GLView convertView, GLViewGroup parent)
    {
        if(position < 0 || position >= getCount())
            return null;
        Object data = getItem(position);
        IconView iconView;
        GLView cached = (GLView)viewCache.get(data);
        if(cached == null)
        {
            // The layout must hold the GLModel3DView first and the GLTextViewWrapper second, as
            // the casts below assume.
            iconView = (IconView)inflater.inflate(R.layout.model_icon, null);
            viewCache.put(data, iconView);
        } else
        {
            iconView = (IconView)cached;
        }
        // These are reset on every call because a cached view keeps whatever the previous bind
        // left on it.
        GLModel3DView modelView = (GLModel3DView)iconView.getChildAt(0);
        modelView.setAlphaValue(1);
        modelView.setRotationEnabled(false);
        GLTextViewWrapper textView = (GLTextViewWrapper)iconView.getChildAt(1);
        textView.setSingleLine();
        textView.setTextSize(11F);
        textView.setMaxWidth(ScreenUtil.dpToPx(78F));
        iconView.setTag(data);
        textView.setVisibility(GLView.GONE);
        // bindView fails only when a wallpaper thumbnail cannot be built; the view then stays
        // cached, but null is returned.
        if(!bindView(modelView, textView, data))
            iconView = null;
        return iconView;
    }

    /**
     * Picks a branch by the item's runtime type. A cache hit skips building, so a cached bitmap is
     * shown exactly as it was stored. Items of no listed type are bound with whatever the cache
     * held under their key, possibly null, and with a null label.
     */
    private boolean bindView(GLModel3DView modelView, GLTextViewWrapper textView, Object data)
    {
        String iconUrl = null;
        String iconPath = null;
        CharSequence label = null;
        boolean request = false;
        IconCache iconCache = LauncherApplication.getIconCache();
        // The same key is used to read and fill the cache, to bind the bitmap and to route a
        // downloaded icon back.
        String key = iconCache.buildKey(data);
        Bitmap icon = iconCache.getBitmap(key);
        Context context = getContext();
        Resources resources = context.getResources();
        if(data instanceof ThemeItem)
        {
            ThemeItem info = (ThemeItem)data;
            if(icon == null)
            {
                icon = BitmapUtils.drawableToBitmap(info.icon, getContext());
                iconCache.putBitmap(key, icon);
            }
            label = info.label;
        } else
        if(data instanceof WallpaperItem)
        {
            WallpaperItem info = (WallpaperItem)data;
            if(icon == null)
            {
                try
                {
                    Drawable d = ResourceIdResolver.getInstance(GLView.getApplicationContext()).getDrawable(info.packageName, info.thumbnailId);
                    Drawable mask = resources.getDrawable(R.drawable.dock_wallpaper_mask);
                    Drawable cover = resources.getDrawable(R.drawable.dock_wallpaper_cover);
                    BitmapDrawable bitmapDrawable = BitmapUtils.composeIcon(getContext(), d, mask, cover);
                    icon = bitmapDrawable.getBitmap();
                }
                catch(Exception e)
                {
                    // request is still false here, so the bind reports failure and nothing is
                    // cached.
                    return request;
                }
                iconCache.putBitmap(key, icon);
            }
            label = info.title;
        } else
        if(data instanceof LiveWallpaperInfo)
        {
            LiveWallpaperInfo info = (LiveWallpaperInfo)data;
            if(icon == null)
            {
                Drawable d = info.icon;
                if(d != null)
                {
                    // Saturation 0 turns a not-installed item's drawable grey before it is
                    // converted and cached.
                    if(!info.installed)
                    {
                        ColorMatrix cm = new ColorMatrix();
                        cm.setSaturation(0.0F);
                        ColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                        d.setColorFilter(colorFilter);
                    }
                    icon = BitmapUtils.drawableToBitmap(d, getContext());
                    iconCache.putBitmap(key, icon);
                }
            }
            iconUrl = info.iconUrl;
            iconPath = info.iconPath;
            // A download is requested only when neither the cache nor the drawable gave a bitmap
            // and the URL is non-empty. The default icon fills the slot in the meantime.
            if(icon == null && info.iconUrl != null && info.iconUrl.length() > 0)
                request = true;
            if(icon == null)
                icon = LauncherApplication.getAppIconCache().getDefaultIcon();
            label = info.title;
            // Not-installed items get the undown cover, and installed items with an update get the
            // update cover. Other items get no cover from this code.
            if(!info.installed)
            {
                Drawable undownCover = resources.getDrawable(R.drawable.widget_undown_cover);
                modelView.setIconDrawable(undownCover);
            } else
            if(info.hasUpdate)
            {
                Drawable updateCover = resources.getDrawable(R.drawable.widget_update_cover);
                modelView.setIconDrawable(updateCover);
            }
        } else
        if(data instanceof GoWidgetPluginInfo)
        {
            GoWidgetPluginInfo info = (GoWidgetPluginInfo)data;
            if(icon == null)
            {
                Drawable d = loadDrawable(info);
                if(d != null)
                {
                    if(!info.installed)
                    {
                        ColorMatrix cm = new ColorMatrix();
                        cm.setSaturation(0.0F);
                        ColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                        d.setColorFilter(colorFilter);
                    }
                    icon = BitmapUtils.drawableToBitmap(d, getContext());
                    iconCache.putBitmap(key, icon);
                }
            }
            // For plugins the same iconPath string is handed to IconDownloader as both the URL and
            // the path.
            iconUrl = info.iconPath;
            iconPath = info.iconPath;
            if(icon == null && info.iconPath != null && info.iconPath.length() > 0)
                request = true;
            if(icon == null)
                icon = LauncherApplication.getAppIconCache().getDefaultIcon();
            label = info.providerInfo.label;
            if(!info.installed)
            {
                Drawable undownCover = resources.getDrawable(R.drawable.widget_undown_cover);
                modelView.setIconDrawable(undownCover);
            } else
            if(info.hasUpdate)
            {
                Drawable updateCover = resources.getDrawable(R.drawable.widget_update_cover);
                modelView.setIconDrawable(updateCover);
            }
        } else
        if(data instanceof ResourceEntry)
        {
            ResourceEntry entry = (ResourceEntry)data;
            // The label is read on every bind; only the icon goes through the cache.
            label = resources.getString(entry.labelResId);
            if(icon == null)
            {
                icon = BitmapUtils.drawableToBitmap(resources.getDrawable(entry.iconResId), getContext());
                LauncherApplication.getIconCache().putBitmap(key, icon);
            }
        } else
        if(data instanceof ShortcutInfo)
        {
            // Shortcuts skip the cache and download steps and return before the shared binding
            // below.
            ShortcutInfo shortcut = (ShortcutInfo)data;
            modelView.setShortcutIcon(shortcut);
            textView.setText(shortcut.title);
            return true;
        }
        modelView.setIconBitmap(key, icon);
        textView.setText(label);
        // The callback carries the model view and the key, so the downloaded bitmap replaces the
        // default one under that key.
        if(request)
        {
            IconLoadCallback iconLoadCallback = new IconLoadCallback(this, modelView, key);
            IconDownloader.getInstance().requestIcon(iconPath, iconUrl, iconLoadCallback);
        }
        return true;
    }
}

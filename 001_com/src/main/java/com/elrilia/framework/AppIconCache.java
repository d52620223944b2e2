/*
 * Produces launcher icon bitmaps for activities and items and keeps them in a map of
 * IconCacheEntry by component string. getIcon and fillShortcutInfo go through getCachedEntry,
 * which picks a theme, image-loader or package-manager icon and may pass it to applyMaskTo; that
 * method picks masks by mode and layers them with composeIcon. loadSettings, run by the
 * constructor and public for later calls, sets mode, rotation and local masks, and setMode can
 * change mode afterwards. recycleCache, releaseRecycled, removeCacheEntry and releaseNativeCache
 * manage bitmap lifetimes, and item icons go through getItemIcon and getBitmapOrDefault.
 */
package com.elrilia.framework;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.go.gl.graphics.BitmapTexture;
import com.elrilia.data.AbstractShortcutManager;
import com.elrilia.data.GestureShortcutManager;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.image.ImageLoader;
import com.elrilia.nextlauncher.ILocalTheme;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.lite.IconLoader;
import com.elrilia.nextlauncher.pref.font.DesktopIconConfig;
import com.elrilia.nextlauncher.theme.NextThemeManager;
import com.elrilia.theme.value.ImageThemeItem;
import com.elrilia.util.BitmapUtils;
import com.elrilia.util.ScreenUtil;
import com.elrilia.util.TitleFormatter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Caches launcher icons per activity, keyed by ComponentName.toString(), and composes them with
 * theme or configured masks. Access to iconCache is guarded by synchronizing on the map itself.
 */
public class AppIconCache {
    /**
     * Static and overwritten by every constructor, so the static helpers and ItemIconLoader use
     * the context of the most recent instance.
     */
    static Context appContext;
    public static float overlayScale = 0.7f;
    /**
     * Filled by recycleCache with entries moved out of iconCache; their bitmaps stay alive until
     * releaseRecycled.
     */
    public HashMap recycledCache;
    /**
     * Built lazily by getDefaultIcon or isDefaultIcon and masked at build time; recycleCache
     * clears it so the next build uses the current masks.
     */
    private Bitmap defaultIcon;
    private Bitmap grayIcon;
    /**
     * Holds the map last read in getCachedEntry; keys are ComponentName.toString() values and
     * values are theme icon names.
     */
    private HashMap themeIconMap;
    /**
     * Degrees the foreground layer is turned in composeIcon; 0 skips the rotate call.
     */
    private int rotationDegrees = 0;
    /**
     * Gate for masking on the item, default-icon and getCachedEntry paths; loadSettings clears it
     * only in mode 1 with no mask names, and setMode(0) sets it again.
     */
    private boolean applyMask = true;
    private String cachedName = null;
    /**
     * Shared scratch canvas; its lock also serialises use of drawPaint and drawMatrix.
     */
    private Canvas drawCanvas = null;
    private Paint drawPaint = null;
    private Matrix drawMatrix = null;
    /**
     * New entries are created only by getCachedEntry; recycleCache moves all entries out at once
     * and removeCacheEntry deletes one.
     */
    private HashMap iconCache = new HashMap(50);
    /**
     * Names read in mode 1 from the config's icon base and cover; loadSettings turns a null name
     * into an empty one, which means no mask.
     */
    private String frontMaskName = "";
    private String backMaskName = "";
    /**
     * 0 takes theme icons and the theme's mask pair, 1 the local masks; other values take the
     * local mask fields, which loadSettings sets to null outside mode 1.
     */
    private int mode = 0;
    /**
     * Loaded by loadSettings only in mode 1; applyMaskTo copies it rather than drawing it
     * directly.
     */
    private Bitmap frontMask = null;
    private Bitmap backMask = null;
    private final PackageManager packageManager;
    /**
     * This app's own package: getCachedEntry never masks its icons, and loadSettings looks the
     * mask drawables up in it.
     */
    private String packageName = null;

    public AppIconCache(Context appContext) {
        AppIconCache.appContext = appContext;

        packageManager = AppIconCache.appContext.getPackageManager();
        drawCanvas = new Canvas();
        // Adds anti-aliasing and bitmap filtering to every draw on the shared canvas, including
        // the unscaled mask draws.
        drawCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        drawPaint = new Paint();
        drawMatrix = new Matrix();
        packageName = AppIconCache.appContext.getPackageName();
        // loadSettings sets mode, rotation and masks, which every later icon load depends on.
        loadSettings();
        initExtras();
    }

    public void onRelease() {
    }

    private void initExtras() {
    }

    /**
     * Layers icon beneath, then iconfg scaled by iconScale and centred, then iconbg on top. iconfg
     * must be non-null; either mask may be null.
     */
    private BitmapDrawable composeIcon(Bitmap icon, Bitmap iconbg, BitmapDrawable iconfg, float iconScale) {
        int maxw = 0;
        int maxh = 0;

        // The canvas starts as the larger of the two mask layers on each axis, e.g. a 96x96 under
        // layer and a 100x90 top layer give 100x96, which the ratio test below keeps.
        maxw = Math.max(icon == null ? 0 : icon.getWidth(), iconbg == null ? 0 : iconbg.getWidth());
        maxh = Math.max(icon == null ? 0 : icon.getHeight(), iconbg == null ? 0 : iconbg.getHeight());

        // if dimension difference is too big to be simply combined with mask
        if (maxw != maxh) {
            int min = Math.min(maxw, maxh);
            int max = Math.max(maxw, maxh);

            // Aspect ratios above 1.3 make the output square: 96x72 gives 1.33 and becomes 96x96,
            // while 96x80 gives 1.2 and stays 96x80.
            if ((float) max / min > 1.3f) {
                maxw = max;
                maxh = max;
            }
        }

        Bitmap bfd = iconfg.getBitmap();
        int bw = 0;
        int bh = 0;
        // After the squaring step the foreground can only enlarge the canvas, e.g. 96x96 masks
        // with a 120x96 foreground give a 120x96 canvas that is no longer square.
        if (bfd != null) {
            bw = bfd.getWidth();
            bh = bfd.getHeight();
            maxw = Math.max(maxw, bw);
            maxh = Math.max(maxh, bh);
        } else {
            // Keeps the scale divisions below finite when there is no foreground bitmap; nothing
            // is drawn for it then.
            bw = bh = 1;
        }

        // compute icon size
        float ow = maxw * iconScale;
        // The foreground box is the canvas times iconScale, e.g. a 96x96 canvas at 0.8 gives 76.8
        // px a side, later centred with 9.6 px on each edge.
        float oh = maxh * iconScale;
        // therefore we can compute the optimized scales
        float fgsx = ow / bw;
        // The foreground scale maps its own size onto that box, e.g. a 48 px bitmap into 76.8 px
        // gives 1.6, while the mask scales stretch each mask to the full canvas.
        float fgsy = oh / bh;
        float bgsx = (icon == null) ? 1 : (maxw / (float) icon.getWidth());
        float bgsy = (icon == null) ? 1 : (maxh / (float) icon.getHeight());
        float cgsx = (iconbg == null) ? 1 : (maxw / (float) iconbg.getWidth());
        float cgsy = (iconbg == null) ? 1 : (maxh / (float) iconbg.getHeight());
        float oy = 0;
        // The theme offset, in dp converted to px, applies only in mode 0 when
        // ModelFlags.getModel() is false; it also moves the rotation centre.
        oy += (mode == 0 && !ModelFlags.getModel()) ? ScreenUtil
                .dpToPx(LauncherApplication.getInstance().getThemeManager().themeLoader.getDataProvider()
                        .getDrawableSource().helper.getOffsetTop()) : 0;
        // then draw the icon into canvas
        Bitmap result = Bitmap.createBitmap(maxw, maxh, Bitmap.Config.ARGB_8888);

        // The canvas, paint and matrix are shared with addFrameOverlay; this lock keeps one
        // drawing from retargeting them during another.
        synchronized (drawCanvas) {
            // Locals for the three shared objects, used only while the lock is held.
            Canvas canvas = drawCanvas;
            Paint mPaint = drawPaint;
            Matrix mMatrix = drawMatrix;
            // Retargets the shared canvas to the new bitmap, so every draw below lands in result.
            canvas.setBitmap(result);

            if (icon != null) {
                // A layer is drawn at native size when either axis already matches, so a mask
                // whose other side differs is not stretched.
                if (bgsx == 1 || bgsy == 1) {
                    canvas.drawBitmap(icon, 0, 0, mPaint);
                } else {
                    int count = canvas.save();
                    // Anti-aliasing set here stays on the shared paint for all later draws.
                    mPaint.setAntiAlias(true);
                    mMatrix.setScale(bgsx, bgsy);
                    canvas.drawBitmap(icon, mMatrix, mPaint);
                    canvas.restoreToCount(count);
                }
            }
            if (iconfg != null && iconfg.getBitmap() != null) {
                int count = canvas.save();
                mPaint.setAntiAlias(true);
                mMatrix.setScale(fgsx, fgsy);
                // The translation is applied after the scale, so it moves by canvas pixels: with
                // the numbers above, 9.6 px on each axis plus oy downward.
                mMatrix.postTranslate((maxw - ow) / 2, (maxh - oh) / 2 + oy);
                // Rotation turns only the foreground about its centre; restoreToCount undoes it
                // before the top layer is drawn.
                if (rotationDegrees != 0) {
                    canvas.rotate(rotationDegrees, maxw / 2, maxh / 2 + oy);
                }
                canvas.drawBitmap(iconfg.getBitmap(), mMatrix, mPaint);
                canvas.restoreToCount(count);
            }
            // Drawn last, the top layer covers the foreground wherever it is opaque.
            if (iconbg != null) {
                if (cgsx == 1 || cgsy == 1) {
                    canvas.drawBitmap(iconbg, 0, 0, mPaint);
                } else {
                    int count = canvas.save();
                    mPaint.setAntiAlias(true);
                    mMatrix.setScale(cgsx, cgsy);
                    canvas.drawBitmap(iconbg, mMatrix, mPaint);
                    canvas.restoreToCount(count);
                }
            }
        }
        // The returned size is set by BitmapUtils.createIconBitmap, not necessarily maxw by maxh.
        return new BitmapDrawable(appContext.getResources(), BitmapUtils.createIconBitmap(result, appContext));
    }

    /**
     * Caller must hold the iconCache lock. The entry is stored before loading, so a failed load
     * leaves it with a null icon and the next call retries.
     */
    private IconCacheEntry getCachedEntry(ComponentName cn, final ResolveInfo info) {
        boolean unthemed = false;
        IconCacheEntry entry = (IconCacheEntry) iconCache.get(cn.toString());
        Drawable icon = null;

        // An entry that already has an icon is returned untouched, so a changed theme or mask
        // reaches it only after it is removed or the cache is recycled.
        if (entry == null || entry.icon == null) {
            if (entry == null) {
                entry = new IconCacheEntry();
                // Storing the empty entry first means a failed load below still leaves a key in
                // the map, which hasCachedEntry then reports as present.
                iconCache.put(cn.toString(), entry);
            }

            // Re-read on each load so a changed theme mapping is picked up.
            themeIconMap = ComponentInfoMap.getComponentMap();
            final String componentName = cn.toString();

            if (themeIconMap.containsKey(componentName)) {
                String themedIconName = (String) themeIconMap.get(componentName);

                // Theme icons are looked up only in mode 0 and are stored unmasked.
                if (mode == 0) {
                    // In mode 0 the mapped name is looked up in the theme's drawer filter; in
                    // other modes icon stays null, so the code falls through with unthemed set.
                    icon = LauncherApplication.getInstance().getThemeManager().themeLoader.getDataProvider()
                            .getDrawerFilter().getIcon(themedIconName);
                }
                if (icon != null) {
                    entry.icon = mode == 0 ? BitmapUtils.drawableToBitmap(icon, appContext) : applyMaskTo(BitmapUtils.drawableToBitmap(icon, appContext));
                    return entry;
                }
                // mapped to a theme icon, but none was applied
                unthemed = true;
            }

            // The icon isn't cached yet, load it and compose it if necessary

            if (LauncherApplication.getSettingsManager().getIconSettings().useImageLoader()) {
                // With the image loader on, info must be non-null; a null drawable falls back to
                // the density-specific resource of the owning package.
                icon = ImageLoader.getInstance(appContext)
                        .getActivityDrawable(cn, info.getIconResource());
                if (icon == null) {
                    int iconId = info.getIconResource();
                    Resources resources = null;
                    try {
                        // A missing package is only logged and leaves icon null, which is what
                        // drawableToBitmap then receives.
                        resources = appContext.getPackageManager().getResourcesForApplication(
                                info.activityInfo.packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                        AppDrawerLog.logError(getClass(), "cacheLocked", e.getMessage(), e);
                    }
                    if (resources != null) {
                        icon = ImageLoader.getInstance(appContext).getDensityDrawable(resources,
                                iconId);
                    }
                }
            } else {
                try {
                    // With the image loader off, the package manager supplies the activity's icon;
                    // a missing activity only prints the trace and leaves icon null.
                    icon = appContext.getPackageManager().getActivityIcon(cn);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Masks only icons from other packages that have no theme mapping or whose mapped
            // theme icon was missing.
            if (applyMask
                    && !cn.getPackageName().equals(packageName)
                    && (themeIconMap.get(componentName) == null || (themeIconMap
                            .get(componentName) != null && unthemed))) {
                // e.g. in mode 1 a mapped component never gets a theme icon, so unthemed is true
                // and its package icon is masked like an unmapped one.
                entry.icon = applyMaskTo(BitmapUtils.drawableToBitmap(icon, appContext));
            } else {
                entry.icon = BitmapUtils.drawableToBitmap(icon, appContext);
            }

        }
        return entry;

    }

    public int getResourceId(String resourceName, String packageName) {
        // Returns -1 for a null name or a failed lookup, and 0 when getIdentifier finds no
        // drawable.
        int appResIcon = -1;
        if (resourceName != null) {
            Context pkgCtxt = appContext;
            Resources res = null;
            try {
                res = pkgCtxt.getPackageManager().getResourcesForApplication(packageName);
                // Only the drawable type is searched, so a name that exists solely as another
                // resource type gives 0.
                appResIcon = res.getIdentifier(resourceName, "drawable", packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appResIcon;
    }

    /**
     * Rasterises one of this app's drawables at its intrinsic size; loadSettings passes in the
     * mask ids resolved by getResourceId.
     */
    private Bitmap loadResourceBitmap(int resid) {
        Drawable original = appContext.getResources().getDrawable(resid);
        // Intrinsic size is -1 for drawables without one, so each side is clamped to at least 1
        // px.
        int w = Math.max(original.getIntrinsicWidth(), 1);
        // e.g. a drawable with no intrinsic size reports -1 on each side and is drawn into a 1x1
        // bitmap.
        int h = Math.max(original.getIntrinsicHeight(), 1);

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        original.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        original.draw(canvas);

        return bitmap;
    }

    /**
     * Returns a copy with the ad_full drawable drawn at its top right; appBitmap itself is not
     * changed.
     */
    public BitmapDrawable addFrameOverlay(Bitmap appBitmap) {
        if (appBitmap == null)
            return null;
        BitmapDrawable ad_full = null;
        ad_full = (BitmapDrawable) appContext.getResources().getDrawable(R.drawable.ad_full);
        // The cast requires ad_full to be a bitmap drawable, otherwise a ClassCastException ends
        // the call.
        if (ad_full == null)
            return null;

        Bitmap background = ad_full.getBitmap();
        int degree = 0;
        int backgroundMargin = 0;
        int appLengthX = 0;
        int appLengthY = 0;
        int backgroundLengthX = background.getHeight();
        int backgroundLengthY = background.getWidth();

        appLengthX = appBitmap.getHeight();
        appLengthY = appBitmap.getWidth();

        // place the overlay at the top right corner
        float posX = (appLengthY - backgroundLengthY) + degree;
        // posX uses the two widths, e.g. a 96 px icon and a 30 px overlay put the overlay at x 66,
        // flush with the right edge.
        float posY = 0 + backgroundMargin;
        // Canvas.setBitmap needs a mutable target, hence the mutable copy.
        Bitmap bitmap = appBitmap.copy(Bitmap.Config.ARGB_8888, true);

        synchronized (drawCanvas) {
            Canvas canvas = drawCanvas;
            canvas.setBitmap(bitmap);
            // A null paint draws the overlay with default settings, while the canvas's draw filter
            // still adds anti-aliasing and filtering.
            canvas.drawBitmap(background, posX, posY, null);

        }
        return new BitmapDrawable(appContext.getResources(), bitmap);
    }

    private Bitmap createDefaultIcon() {
        // Starts from the platform's default activity icon, drawn at its intrinsic size with each
        // side clamped to at least 1 px.
        Drawable defFgDrawable = packageManager.getDefaultActivityIcon();
        int w = Math.max(defFgDrawable.getIntrinsicWidth(), 1);
        int h = Math.max(defFgDrawable.getIntrinsicHeight(), 1);

        Bitmap defIconS = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(defIconS);
        defFgDrawable.setBounds(0, 0, defIconS.getWidth(), defIconS.getHeight());
        defFgDrawable.draw(canvas);
        // Masked whenever applyMask is set, using the masks current at the time.
        if (applyMask) {
            // The default icon goes through the same masking as app icons, so in mode 0 it gets
            // the theme pair and in mode 1 the local masks.
            defIconS = applyMaskTo(defIconS);
        }
        return defIconS;
    }

    /**
     * Returns null when the icon could not be loaded.
     */
    public Bitmap getIcon(ComponentName cn, ResolveInfo info) {
        Bitmap bmp = null;
        // The whole lookup, including any slow icon load, runs under the cache lock, so other
        // cache calls wait for it.
        synchronized (iconCache) {
            bmp = getCachedEntry(cn, info).icon;
        }
        return bmp;
    }

    public Bitmap getIcon(Intent intent) {
        return getIntentIcon(intent);
    }

    public Bitmap getIcon(ItemInfo item) {
        return getItemIcon(item);
    }

    /**
     * The bitmap at the launcher's icon size.
     */
    public Bitmap createIconBitmap(Bitmap bitmap) {
        return BitmapUtils.createIconBitmap(bitmap, appContext);
    }

    public Bitmap getIntentIcon(Intent mIntent) {
        // info is null when no activity matches, which the image-loader path in getCachedEntry
        // cannot take. The intent must name a component, which becomes the cache key.
        ResolveInfo info = packageManager.resolveActivity(mIntent, 0);
        // The component is the cache key, so two intents naming the same component share one
        // cached bitmap whatever their action or extras.
        Bitmap bitmap = getIcon(mIntent.getComponent(), info);
        return bitmap;
    }

    public Bitmap getItemIcon(ItemInfo item) {
        Bitmap bit = null;
        if (item == null)
            return bit;
        // A custom icon wins; when it loads, persistIcon queues conversion of resource-based
        // custom icons to stored bytes.
        if (item.iconTypeCustom != 0) {
            // A custom type that loads nothing falls through to the normal icon path below rather
            // than returning null.
            bit = loadCustomBitmap(item);
            if (bit != null) {
                persistIcon(item);
                return bit;
            }
        }
        bit = getBitmapOrDefault(item);
        return bit;
    }

    public void recycleCache() {
        // Entries left from an earlier call that releaseRecycled has not freed are dropped here
        // without recycling.
        if (recycledCache == null) {
            recycledCache = new HashMap();
        }
        recycledCache.clear();
        // Bitmaps are moved, not recycled, so ones already handed out stay valid until
        // releaseRecycled. defaultIcon is reset so it is rebuilt with the current masks.
        synchronized (iconCache) {
            // The map's entries are moved as a whole, so recycledCache holds the same
            // IconCacheEntry objects callers may still reference.
            recycledCache.putAll(iconCache);
            iconCache.clear();
            defaultIcon = null;
        }
    }

    /**
     * Only mode 0 drops the local masks; cached icons keep their old composition until reloaded.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (this.mode == 0) {
            if (frontMask != null) {
                frontMask = null;
            }
            if (backMask != null) {
                backMask = null;
            }
            // Also re-enables masking, which loadSettings may have turned off for mode 1 with no
            // mask names.
            applyMask = true;
        }
    }

    public void removeIcon(ComponentName cn) {
        // Uses the same string key that getCachedEntry stores under.
        removeCacheEntry(cn.toString());
    }

    /**
     * Fills only the title and icon that info lacks; the label is loaded once per entry and
     * normalized.
     */
    public void fillShortcutInfo(ShortcutInfo info, ResolveInfo re) {
        synchronized (iconCache) {
            // Keys by info.componentName, which must already be set; ShortcutInfo.setAppInfo sets
            // it through setActivity before calling here.
            IconCacheEntry entry = getCachedEntry(info.componentName, re);
            if (entry.title == null) {
                entry.title = re.loadLabel(packageManager).toString();
            }
            // The format check runs on every call, not only when the label is first loaded.
            if (TitleFormatter.needsFormat(entry.title))
                entry.title = TitleFormatter.format(entry.title);
            if (info.getTitle() == null) {
                info.title = entry.title;
            }
            if (info.getIcon() == null) {
                info.setIcon(entry.icon);
            }
        }
    }

    /**
     * The visitor gets the live map and runs while the lock is held.
     */
    public void visitCache(IconCacheVisitor visitor) {
        if (visitor != null) {
            synchronized (iconCache) {
                // The visitor may read or change entries, and any slow work it does blocks all
                // other cache access.
                visitor.visit(iconCache);
            }
        }
    }

    /**
     * The bitmap is recycled, so no bitmap previously returned for this key may be drawn
     * afterwards.
     */
    public void removeCacheEntry(String key) {
        synchronized (iconCache) {
            IconCacheEntry entry = (IconCacheEntry) iconCache.get(key);
            if (entry != null) {
                if (entry.icon != null) {
                    // The native copy is released first, then the bitmap recycled and the
                    // reference cleared, so the entry object, if still held elsewhere, reads as
                    // empty.
                    BitmapTexture.releaseBitmapNativeMemory(entry.icon);
                    entry.icon.recycle();
                    entry.icon = null;
                }
            }
            iconCache.remove(key);
        }
    }

    /**
     * Compares by identity: only the current default bitmap matches, and recycleCache replaces it.
     */
    public boolean isDefaultIcon(Bitmap bi) {

        if (defaultIcon == null) {
            defaultIcon = createDefaultIcon();
        }
        // An equal-looking bitmap that is a different object, such as a copy, compares false.
        return defaultIcon == bi;
    }

    /**
     * Sets each icon to null so entries still held elsewhere read as empty rather than as a
     * recycled bitmap.
     */
    public void releaseRecycled() {
        if (recycledCache != null) {
            // Synchronises on recycledCache rather than iconCache, so it does not block icon
            // lookups.
            synchronized (recycledCache) {
                for (Map.Entry<String, IconCacheEntry> entry : ((Set<Map.Entry>) recycledCache
                        .entrySet())) {
                    IconCacheEntry ie = entry.getValue();
                    // Native memory is released before recycling, in the same order as
                    // removeCacheEntry.
                    if (ie.icon != null) {
                        BitmapTexture.releaseBitmapNativeMemory(ie.icon);
                        ie.icon.recycle();
                    }
                    ie.icon = null;
                }
                recycledCache.clear();
            }
        }
    }

    /**
     * Type 1 loads a resource, 2 a drawable from a package, 4 stored bytes; any other type yields
     * null.
     */
    private Bitmap loadItemBitmap(ItemInfo item) {
        Bitmap bit = null;
        // Type 0 is handled in getBitmapOrDefault and never reaches this method.
        switch (item.iconType) {
            case 1:
                // Type 1 reads iconPath through BitmapUtils.loadBitmap and, unlike types 2 and 4,
                // is never masked.
                bit = BitmapUtils.loadBitmap(appContext, item.iconPath);
                break;
            case 2:
                Drawable d = null;
                String pkg = item.iconPackage;
                String name = item.iconPath;
                // The launcher's own packages; their icons come from the current theme and are
                // never masked.
                boolean isSystem = ("com.elrilia.nextlauncher".equals(pkg)
                        || "com.elrilia.nextlauncher.trial".equals(pkg)
                        || "com.elrilia.nextlauncher".equals(pkg));
                if (isSystem) {
                    // The theme may supply a drawable from another package, in which case both the
                    // package and the resource name are taken from it.
                    ImageThemeItem drawable = LauncherApplication.getInstance().getThemeManager().themeLoader
                            .getDataProvider().getDrawable(item.iconPath);
                    if (drawable != null) {
                        pkg = drawable.packageName;
                        name = drawable.drawableValue.getResourceName();
                    } else {
                        // Without a theme drawable, the same resource name is looked up in the
                        // theme package.
                        pkg = LauncherApplication.getInstance().getThemeManager().currentTheme.getPackageName();
                    }
                }
                d = loadDrawableFromPackage(pkg, name);
                // Fallback order for a missing drawable: the shortcut source's icon for a default
                // launcher shortcut, then the default icon.
                if (d == null) {
                    // default
                    if (isSystem) {
                        AbstractShortcutManager sSource = LauncherApplication.getDefaultShortcutSource();
                        // The cast requires a system item that fails to load to be a ShortcutInfo.
                        if (AbstractShortcutManager.isDefault((ShortcutInfo) item)) {
                            // Asks the default shortcut source for the icon of this item.
                            bit = sSource.getShortcutIcon((ShortcutInfo) item);
                        }
                    }
                    if (bit == null)
                        bit = getDefaultIcon();
                } else {
                    bit = BitmapUtils.drawableToBitmap(d, appContext);
                    if (!isSystem) {
                        if (applyMask)
                            bit = applyMaskTo(bit);
                    }
                }
                break;
            case 4:
                // Type 4 reads the item's stored icon bytes; with none, the result stays null and
                // getBitmapOrDefault substitutes the default icon.
                if (item.icon != null) {
                    // decodeByteArray returns null for undecodable bytes, which leaves the result
                    // null and unmasked.
                    bit = BitmapFactory.decodeByteArray(item.icon, 0, item.icon.length);
                    if (bit != null) {
                        if (applyMask)
                            bit = applyMaskTo(bit);
                    }
                }
                break;
        }
        return bit;
    }

    Bitmap loadCustomBitmap(ItemInfo info) {
        Bitmap b = null;
        // 5 decodes stored bytes, 6 loads a resource, 7 a package drawable. Unlike loadItemBitmap,
        // masking here happens only in mode 1.
        switch (info.iconTypeCustom) {
            case 5:
                if (info.iconBitmapCustom != null) {
                    b = BitmapFactory.decodeByteArray(info.iconBitmapCustom, 0, info.iconBitmapCustom.length);
                }
                break;

            case 6:
                b = BitmapUtils.loadBitmap(appContext, info.iconPathCustom);

                break;

            // Type 7 needs no break, being the last case of the switch.
            case 7:
                Drawable f = loadDrawableFromPackage(info.iconPackageCustom, info.iconPathCustom);
                if (f != null) {
                    b = BitmapUtils.drawableToBitmap(f, appContext);
                }
        }
        // e.g. a custom type 5 icon in mode 0 is returned unmasked, while the same bytes as a type
        // 4 item icon would be masked.
        if (b != null && mode == 1 && applyMask) {
            b = applyMaskTo(b);
        }
        return b;
    }

    public Bitmap getBitmapOrDefault(ItemInfo item) {

        if (item == null) {
            return getDefaultIcon();
        }

        Bitmap b = null;
        // Type 0 resolves the intent first, so getIntentIcon never gets a null ResolveInfo; any
        // null result falls back to the default icon.
        if (item.iconType == 0) {
            // The cast means an item of type 0 must be a ShortcutInfo.
            Intent mIntent = ((ShortcutInfo) item).intent;
            if (mIntent != null) {
                if (packageManager.resolveActivity(mIntent, 0) != null) {
                    b = getIntentIcon(mIntent);
                }
            }
        } else {
            b = loadItemBitmap(item);
        }

        // Every null result, from any branch above, ends at the default icon.
        if (b == null)
            return getDefaultIcon();
        return b;
    }

    public void clearThemeCache() {
        // Reaches the icon cache of the local theme's models; any missing link in that chain makes
        // the call do nothing.
        ILocalTheme cLauncherTheme = LauncherApplication.getInstance().getLocalTheme();
        if (cLauncherTheme != null && cLauncherTheme.getModels() != null
                && cLauncherTheme.getModels().getIconCache() != null) {
            cLauncherTheme.getModels().getIconCache().clearCache();
        }
    }

    public Bitmap getDefaultIcon() {
        // Shares the lazy build with isDefaultIcon, so the bitmap returned here is the one
        // isDefaultIcon matches until recycleCache clears it.
        if (defaultIcon == null) {
            defaultIcon = createDefaultIcon();
        }
        return defaultIcon;
    }

    public Bitmap getGrayIcon() {
        // Built once from the default icon with saturation 0; recycleCache does not reset it, so
        // it keeps the masks of its first build.
        if (grayIcon == null) {
            Bitmap defIconS = getDefaultIcon();
            // The saturation-0 filter sits on a new drawable wrapping the default icon, so the
            // default bitmap itself is not changed.
            Drawable drawable = new BitmapDrawable(defIconS);
            ColorMatrix mColorMatrix = new ColorMatrix();
            mColorMatrix.setSaturation(0);
            ColorMatrixColorFilter cmcFilter = new ColorMatrixColorFilter(mColorMatrix);
            drawable.setColorFilter(cmcFilter);
            grayIcon = BitmapUtils.drawableToBitmap(drawable, appContext);

        }
        return grayIcon;
    }

    public void refreshIcons() {
        ILocalTheme cLauncherTheme = LauncherApplication.getInstance().getLocalTheme();
        if (cLauncherTheme != null && cLauncherTheme.getModels() != null
                && cLauncherTheme.getModels().getIconCache() != null) {
            // This local shadows the field; this.iconCache below is AppIconCache's own map.
            IconCache iconCache = cLauncherTheme.getModels().getIconCache();
            String pkgname = null;
            String limitedTheme = null;
            // Model mode saves icons from the launcher package with no mixed icon theme; otherwise
            // from the current theme package plus its "mix_icon" mix.
            if (ModelFlags.getModel()) {
                pkgname = "com.elrilia.nextlauncher";
                limitedTheme = null;
            } else {
                pkgname = LauncherApplication.getInstance().getThemeManager().currentTheme.getPackageName();
                limitedTheme = NextThemeManager.getInstance().mixManager.getMixPackage("mix_icon");
            }
            // The theme cache first saves the theme's own icons, and then every loaded entry of
            // this cache is added under its component key.
            iconCache.saveThemeIcons(pkgname, limitedTheme);
            if (this.iconCache != null) {
                synchronized (this.iconCache) {
                    for (Map.Entry<String, IconCacheEntry> entry : ((Set<Map.Entry>) this.iconCache
                            .entrySet())) {
                        IconCacheEntry ie = entry.getValue();
                        // Entries with a null icon, such as failed loads, are skipped.
                        if (ie.icon != null) {
                            // The same bitmap objects are shared with the theme cache, not copied.
                            IconDbEntry dbEntry = new IconDbEntry();
                            dbEntry.key = entry.getKey();
                            dbEntry.bitmap = ie.icon;
                            // As the bitmaps are shared, a later recycle in this cache also
                            // reaches what the theme cache holds.
                            iconCache.cache(dbEntry);
                        }
                    }
                }
                System.gc();
            }
        }
    }

    /**
     * Returns null for a null resource name or on any failure, including OutOfMemoryError and a
     * name that resolves to id 0. A null pkg reads this app's own resources.
     */
    public static Drawable loadDrawableFromPackage(String pkg, String resource) {
        Drawable b = null;
        if (resource != null) {
            Context pkgCtxt = appContext;
            Resources res = null;
            try {
                if (pkg != null) {
                    res = pkgCtxt.getPackageManager().getResourcesForApplication(pkg);
                } else {
                    res = appContext.getResources();
                }
                // An unknown name gives id 0, and getDrawable(0) then throws
                // Resources.NotFoundException, which the catch below turns into null.
                int appResIcon = res.getIdentifier(resource, "drawable", pkg);
                b = res.getDrawable(appResIcon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    public BitmapDrawable loadResourceDrawable(int resid) {
        BitmapDrawable b = null;
        Drawable f = appContext.getResources().getDrawable(resid);
        // Only bitmap drawables get the overlay; other drawables give null.
        if (f instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable) f;
            IconLoader.getInstance();
            Bitmap bip = drawable.getBitmap();
            // Returns the overlaid copy; the resource's own bitmap is not drawn on.
            b = addFrameOverlay(bip);
        }
        return b;
    }

    /**
     * Read without the lock; true also for entries whose icon is null.
     */
    public boolean hasCachedEntry(String key) {
        return iconCache.containsKey(key);
    }

    public void persistIcon(final ItemInfo info) {
        // Only resource-based custom icons, types 6 and 7, are converted; the work is posted to
        // run later.
        if (info != null
                && (info.iconTypeCustom == 7 || info.iconTypeCustom == 6)) {
            // getItemIcon calls this after every successful custom load, so the same item can be
            // queued again and again.
            Runnable task = new ItemIconLoader(this, info);
            LauncherApplication.postTask(task);
        }
    }

    /**
     * Recycles only icons that saveBitmapToNativeMemory reports as saved. The entries keep the
     * recycled bitmap, so getCachedEntry does not reload them.
     */
    public void releaseNativeCache() {
        if (iconCache != null) {
            synchronized (iconCache) {
                for (Map.Entry<String, IconCacheEntry> entry : ((Set<Map.Entry>) iconCache
                        .entrySet())) {
                    IconCacheEntry ie = entry.getValue();
                    // saveBitmapToNativeMemory is called with false and decides per bitmap; a
                    // false return keeps that bitmap alive and unrecycled.
                    if (ie.icon != null &&
                            BitmapTexture
                                    .saveBitmapToNativeMemory(ie.icon, false)) {
                        ie.icon.recycle();
                    }
                }
                System.gc();
            }
        }
    }

    /**
     * Reads mode, rotation and size from the config. Only mode 1 uses local masks, named by the
     * config and loaded from this launcher's own drawables.
     */
    public void loadSettings() {
        DesktopIconConfig desktopIconConfig = LauncherApplication.getSettingsManager().getDesktopIconConfig();
        // Mode and rotation are overwritten from the config on every call, so a mode set earlier
        // through setMode is replaced.
        this.mode = desktopIconConfig.getIconModelType();
        this.rotationDegrees = desktopIconConfig.getIconDegree();
        // Masking is switched on first and turned off below only for mode 1 with no masks.
        applyMask = true;

        // The icon size is pushed into the static GLModel3DView field whatever the mode, while the
        // degree is pushed here only when ModelFlags.getModel() is true.
        GLModel3DView.iconSize = desktopIconConfig.getIconSize();

        if (ModelFlags.getModel()) {
            GLModel3DView.iconDegree = desktopIconConfig.getIconDegree();
        }

        // Outside mode 1 the mask references are dropped without recycle, leaving the bitmaps to
        // garbage collection.
        if (mode != 1) {
            if (frontMask != null) {
                frontMask = null;
            }
            if (backMask != null) {
                backMask = null;
            }
        } else {
            frontMaskName = desktopIconConfig.getIconBase();
            if (frontMaskName == null) {
                // A missing name becomes "" and frees the previously loaded mask.
                frontMaskName = "";
                if (frontMask != null) {
                    frontMask.recycle();
                    frontMask = null;
                }
            }
            backMaskName = desktopIconConfig.getIconCover();
            if (backMaskName == null) {
                backMaskName = "";
                if (backMask != null) {
                    backMask.recycle();
                    backMask = null;
                }
            }
            // With neither mask configured, masking is off and the configured rotation is passed
            // on to GLModel3DView.
            if (frontMaskName.equals("") && backMaskName.equals("")) {
                // Turning masking off here affects item icons and the default icon as well as
                // getCachedEntry.
                applyMask = false;
                GLModel3DView.iconDegree = this.rotationDegrees;
            } else {
                // Both masks are reloaded on every call even when the names did not change; e.g. a
                // base name with no cover name loads only frontMask.
                frontMask = (frontMaskName.equals("")) ? null
                        : loadResourceBitmap(getResourceId(frontMaskName, packageName));
                backMask = (backMaskName.equals("")) ? null : loadResourceBitmap(getResourceId(
                        backMaskName, packageName));
            }
        }
    }

    public Bitmap maybeApplyMask(Bitmap b) {
        // Masks only in mode 1; other modes return b unchanged.
        return mode == 1 ? applyMaskTo(b) : b;
    }

    /**
     * Mode 0 uses the theme's two masks, other modes the configured ones. Returns b unchanged when
     * there is no mask or memory runs out; otherwise a new bitmap, and b is not recycled.
     */
    public Bitmap applyMaskTo(Bitmap b) {
        Bitmap l = null;
        Bitmap r = null;
        try {
            if (mode == 0) {

                // Mode 0 asks the theme's drawable source for a mask pair on each call.
                Bitmap[] mask = LauncherApplication.getInstance().getThemeManager().themeLoader.getDataProvider()
                        .getDrawableSource().getRandomPair();
                if (mask != null) {
                    // The theme mask array must hold at least two entries.
                    l = (mask[0] != null) ? mask[0].copy(Bitmap.Config.ARGB_8888, true) : null;
                    r = (mask[1] != null) ? mask[1].copy(Bitmap.Config.ARGB_8888, true) : null;
                }
            } else {
                // Each call makes fresh mutable copies of the masks, which become the under and
                // top layers of composeIcon.
                l = (frontMask != null) ? frontMask.copy(Bitmap.Config.ARGB_8888, true) : null;
                r = (backMask != null) ? backMask.copy(Bitmap.Config.ARGB_8888, true) : null;
            }
            // One mask is enough for composing, e.g. a front mask alone is drawn beneath the
            // foreground with nothing on top.
            if (l != null || r != null) {
                // Foreground scale is 0.7 when the theme marks its masks fixed, otherwise 0.8.
                float f = (LauncherApplication.getInstance().getThemeManager().themeLoader.getDataProvider()
                        .getDrawableSource().isFixed()) ? 0.7f : 0.8f;
                // b is wrapped without a Resources object, and composeIcon reads its bitmap back
                // through getBitmap.
                return composeIcon(l, r, new BitmapDrawable(b), f).getBitmap();
            }
        } catch (OutOfMemoryError e) {
            // fall back to the unmasked bitmap
        }
        // The same object comes back in that case, so result == b tells a caller that no masking
        // happened.
        return b;
    }
}

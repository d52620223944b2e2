/*
 * Holds the display and state attributes of one theme, filled through setters, and loads the names
 * of its preview images from another package. loadPreview reads that package's "preview" asset
 * folder and, when that gives nothing, falls back to its "detail_preview" string array, marking
 * the theme as errored if that lookup fails. loadPreviewFromTheme instead lists the same asset
 * folder from Resources built over a theme archive path. getPreviewImages stays null until one of
 * these loaders succeeds.
 */
package com.elrilia.theme.core.resources;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.elrilia.theme.core.zip.ThemeUtils;

import java.io.IOException;
import java.util.HashMap;

public class ThemeInfo {
    public boolean visible = false;
    public boolean enabled = false;
    private String author = null;
    public String themeId;
    private String[] previewImages = null;
    private String description = null;
    /**
     * 是否有preview资源
     */
    public boolean hasPreview = false;
    /**
     * 是否在使用当前主题
     */
    public boolean selected = false;
    private String themeName;
    private String defaultTitle = "NULL";
    private String localTitle = "null";
    private String summary = "null";
    private String version = "";
    private boolean showAd = false;
    /**
     * 是否是收费主题
     */
    public boolean paid = false;
    /**
     * 是否是推荐主题
     */
    public boolean recommended = false;
    public boolean showTitle = true;
    private int themeType;
    /**
     * 是否已安装
     */
    private boolean installed = false;
    public boolean visible2 = false;
    private boolean animated = false;
    /**
     * 是否是触发型主题
     */
    private boolean clickable = false;
    /**
     * 是否是背景主题
     */
    private boolean wallpaper = false;
    private boolean live = false;
    /**
     * 有错误
     */
    private boolean error = false;
    /**
     * 颜色
     */
    private int[] colors = new int[0];
    private int level = 0;

    /**
     * icon url
     */
    private String iconUrl = null;

    /**
     * 是否被锁住
     */
    private boolean locked = false;

    /**
     * 主题大小
     */
    protected int size = 0;

    /**
     * 主题详情地址
     */
    private String detailUrl = null;

    /**
     * 下载地址
     */
    private String downloadUrl = null;

    private HashMap extras = new HashMap();

    public void setVersion(String value) {
        version = value;
    }

    public void setAuthor(String value) {
        author = value;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String value) {
        themeName = value;
    }

    public void setDescription(String value) {
        description = value;
    }

    public void setThemeId(String id) {
        themeId = id;
    }

    public String getDefaultTitle() {
        return this.defaultTitle;
    }

    public void setLocalTitle(String title) {
        localTitle = title;
    }

    public void setSummary(String value) {
        summary = value;
    }

    public void setThemeType(int type) {
        themeType = type;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isPaid() {
        return this.paid;
    }

    public void setShowTitle(boolean value) {
        showTitle = value;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public void setShowAd(boolean show) {
        this.showAd = show;
    }

    /**
     * Does nothing unless hasPreview was set beforehand; failures are printed rather than thrown.
     */
    public void loadPreview(Context context, String packageName) {
        if (hasPreview) {
            try {
                // A context for the other package gives access to its assets; if the package is
                // not installed the exception is caught here and the resource fallback below is
                // still tried, failing the same way and setting error.
                Context pkgContext = context.getApplicationContext()
                        .createPackageContext(packageName,
                                Context.CONTEXT_IGNORE_SECURITY);
                AssetManager am = pkgContext.getAssets();
                previewImages = am.list("preview");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The do/while(false) is a block that can be left early with break: a non-null,
            // non-empty asset listing skips the resource fallback entirely.
            do {
                if (previewImages != null && previewImages.length != 0) {
                    break;
                }

                try {
                    Context pkgContext = context.getApplicationContext()
                            .createPackageContext(packageName,
                                    Context.CONTEXT_IGNORE_SECURITY);
                    // getResourceId returns 0 when the array is absent, and getStringArray(0)
                    // throws, so a missing array ends up in the catch and sets error.
                    int identifier = ThemeInfo.getResourceId(pkgContext,
                            "array", "detail_preview");
                    Resources res = pkgContext.getResources();
                    previewImages = res.getStringArray(identifier);
                } catch (Exception e) {
                    e.printStackTrace();
                    error = true;
                    break;
                }
            } while (false);
        }
    }

    /** Get load preview
     * return null if not loadPreview() before or hasPreview is false
     */
    public String[] getPreviewImages() {
        return this.previewImages;
    }

    /**
     * Writes visible2; the public visible field is left unchanged by this setter.
     */
    public void setVisible(boolean visible) {
        this.visible2 = visible;
    }

    public void setAnimated(boolean value) {
        animated = value;
    }

    public void setClickable(boolean value) {
        clickable = value;
    }

    public void setWallpaper(boolean value) {
        wallpaper = value;
    }

    public void setLive(boolean value) {
        live = value;
    }

    public void setError(boolean value) {
        error = value;
    }

    public void setColors(int[] value) {
        colors = value;
    }

    public void setLevel(int value) {
        level = value;
    }

    public void setIconUrl(String url) {
        iconUrl = url;
    }

    public void setLocked(boolean value) {
        locked = value;
    }

    public void setSize(int value) {
        size = value;
    }

    public void setDetailUrl(String value) {
        detailUrl = value;
    }

    public void setDownloadUrl(String value) {
        downloadUrl = value;
    }

    /**
     * Resolves an id by its fully qualified name, for example pkg:array/detail_preview built from
     * the given context's package, so the type and package arguments of getIdentifier are passed
     * as null. Returns 0 when the name is unknown or the lookup throws.
     */
    public static int getResourceId(Context context, String defType,
                                    String name) {

        int resId = 0;
        try {
            String packageName = context.getPackageName();
            Resources resources = context.getResources();
            resId = resources.getIdentifier(packageName + ":" + defType + "/"
                            + name, null,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }
    /**
     * vPackageName is handed to ThemeUtils.getThemeResources, which treats it as an archive path
     * added to a new AssetManager; an IOException while listing leaves previewImages unchanged.
     */
    public void loadPreviewFromTheme(Context context, String vPackageName) {
        Resources resources = ThemeUtils.getThemeResources(context, vPackageName);
        try {
            previewImages = resources.getAssets().list("preview");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

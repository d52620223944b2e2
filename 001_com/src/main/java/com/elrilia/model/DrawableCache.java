/*
 * Returns launcher icon drawables by index into iconIds, loaded from the application's resources.
 * Index 0 is loaded fresh on every call; other indices are loaded once and then reused from a
 * static array.
 */
package com.elrilia.model;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;

/**
 * 此类用来缓存和获取icon图标
 * 
 */
public class DrawableCache {
    public static final int[] iconIds = { R.drawable.icon_delete_icon_selector, R.drawable.icon_choice, R.drawable.icon_no_choice,
            R.drawable.icon_close_mode };

    private static Drawable[] iconCache = new Drawable[iconIds.length];


    /**
     * 获取指定的icon类型
     * 
     * @param type
     *            类型,一个整型数字
     * @return 返回一个图片对象
     */
    public static Drawable getIcon(int type) {
        Resources res = LauncherApplication.getInstance().getResources();
        Drawable drawable;
        if (type == 0) {
            // 删除图标不缓存,每次都重新创建
            drawable = res.getDrawable(iconIds[0]);
        } else {
            // type must be 1..3 here; any value outside the four-entry arrays throws
            // ArrayIndexOutOfBoundsException.
            if (iconCache[type] == null) {
                iconCache[type] = res.getDrawable(iconIds[type]);
            }
            drawable = iconCache[type];
        }
        return drawable;
    }
}

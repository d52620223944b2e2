/*
 * Holds a bitmap icon and its title in public fields that start null; toString prints both.
 */
package com.elrilia.framework;

import android.graphics.Bitmap;

public class IconCacheEntry {
    public Bitmap icon;
    public String title;

    public IconCacheEntry() {
    }

    @Override
    public String toString() {
        return "CacheEntry(title=" + title + ",icon=" + icon + ")";
    }
}

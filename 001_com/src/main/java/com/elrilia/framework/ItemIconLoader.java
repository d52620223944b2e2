/*
 * Runnable that builds a custom icon bitmap for one item from its custom-icon fields, writes it
 * into that same ItemInfo as PNG bytes, and saves the item through the current theme's store.
 */
package com.elrilia.framework;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.elrilia.data.DockItemInfo;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.nextlauncher.ILocalTheme;
import com.elrilia.util.BitmapUtils;

import java.io.ByteArrayOutputStream;

class ItemIconLoader implements Runnable {
    final AppIconCache owner;
    final ItemInfo info;

    ItemIconLoader(AppIconCache owner, ItemInfo info) {
        this.owner = owner;
        this.info = info;
    }

    // Implements Runnable
    public void run() {

        Bitmap bitmap = null;

        // Type 7 loads a drawable from iconPackageCustom at iconPathCustom, and type 6 loads a
        // bitmap from iconPathCustom; any other type leaves bitmap null, so run does nothing.
        if (info.iconTypeCustom == 7) {
            Drawable f = AppIconCache.loadDrawableFromPackage(info.iconPackageCustom, info.iconPathCustom);
            if (f != null) {
                bitmap = BitmapUtils.drawableToBitmap(f, AppIconCache.appContext);
            }
        } else if (info.iconTypeCustom == 6) {

            bitmap = BitmapUtils.loadBitmap(AppIconCache.appContext, info.iconPathCustom);

        }

        if (bitmap != null) {

            // The type and bytes change only when a bitmap was obtained, so a failed load leaves
            // the item untouched.
            info.iconTypeCustom = 5;

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            info.iconBitmapCustom = out.toByteArray();

            ILocalTheme cLauncherTheme = LauncherApplication.getInstance().getLocalTheme();

            // With no theme, the change stays in memory only; items that are neither ShortcutInfo
            // nor DockItemInfo are never saved.
            if (cLauncherTheme != null) {
                if (info instanceof ShortcutInfo) {
                    cLauncherTheme.getModels().getWorkspaceStore().updateItem(info);
                } else if (info instanceof DockItemInfo) {
                    cLauncherTheme.getModels().getDockStore().updateItem((DockItemInfo) info);
                }
            }
        }
    }
}

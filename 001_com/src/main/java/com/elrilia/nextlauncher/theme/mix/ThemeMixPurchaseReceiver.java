/*
 * Handles the purchase-success broadcast that ThemeMixManager.show registers for. It reads the
 * bought package name from the intent extra and applies it as the mix icon theme, with the same
 * steps as the icon branch of onThemeChosen. That includes resetting icon rendering and running a
 * ThemeApplyTask of target type 2.
 */
package com.elrilia.nextlauncher.theme.mix;

import com.elrilia.util.ToastHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ComponentInfoMap;
import com.elrilia.framework.ThemeManager;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.font.DesktopIconConfig;
import com.elrilia.nextlauncher.theme.MixThemeManager;
import com.elrilia.nextlauncher.theme.NextThemeManager;
import com.elrilia.nextlauncher.theme.ThemeApplyTask;

import java.util.Map;

class ThemeMixPurchaseReceiver extends BroadcastReceiver {
    final ThemeMixManager manager;
    ThemeMixPurchaseReceiver(ThemeMixManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored.
        if ("com.elrilia.nextlauncher.theme.ACTION_THEME_PURCHASE_SUCCESS".equals(intent.getAction())) {
            String packageName = intent.getStringExtra("extra_purchase_theme_package_name");
            ThemeManager manager = ThemeManager.getInstance();
            MixThemeManager mixManager = NextThemeManager.getInstance().mixManager;
            Map<String, String> themes = manager.getMixSettings();
            ComponentInfoMap.setAppFilterMode(false);
            String icon = themes.get("mix_icon");
            GLModel3DView.sModelType = 0;
            DesktopIconConfig dvConfig = LauncherApplication.getSettingsManager().getDesktopIconConfig();

            // Icon style and cache mode are reset to 0 even when the bought package is already the
            // saved icon theme.
            if (dvConfig.getIconStyle() != 0) {
                dvConfig.setIconStyle(0);
                LauncherApplication.getAppIconCache().setMode(0);
            }

            // Every purchase goes to the icon part, whichever part's dialog was open. A package
            // equal to the saved mix_icon is not applied again and shows no toast.
            if (icon == null || !packageName.equals(icon)) {
                manager.saveThemePreference("mix_icon", packageName);
                mixManager.applyMixIcon(context, packageName, LauncherApplication.getThemeManager().currentTheme);
                ThemeApplyTask task2 = new ThemeApplyTask();
                task2.setTargetType(2);
                task2.setFlags(true, false);
                task2.startApply();
                ToastHelper.show(R.string.change_theme_mix_success);
            }
        }
    }
}

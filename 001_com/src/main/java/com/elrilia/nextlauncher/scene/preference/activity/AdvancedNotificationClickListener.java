/*
 * Button handler that clears the stored notification shortcut selection and then sends the user to
 * get the notification add-on, choosing the route by device locale.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import com.elrilia.util.AppUtils;

import android.content.DialogInterface;

class AdvancedNotificationClickListener implements DialogInterface.OnClickListener {
    final DeskSettingSceneAdvancedActivity activity;

    AdvancedNotificationClickListener(DeskSettingSceneAdvancedActivity advancedActivity) {
        activity = advancedActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // An empty id array with the flag true is saved first, so the selection is reset even if
        // the following download or store call fails.
        com.elrilia.nextlauncher.plugin.notification.SelectedShortcutStore.save(
            activity, new int[0], true);

        String locale = com.elrilia.util.DeviceInfo.getLocale(activity
            .getBaseContext());
        boolean isChinese = com.elrilia.util.DeviceInfo.isChineseLocale(locale);

        // Chinese locales go through the download helper with a display title; other locales open
        // the store page with a package id string that also carries referrer parameters.
        if (isChinese) {
            AppUtils.startAppDownload(activity.getBaseContext(),
                    "com.elrilia.nextlauncher.notification",
                    "https://play.google.com/store/apps/details?id=com.elrilia.nextlauncher.notification",
                    "Next\u6d88\u606f\u63d0\u793a\u5668");
        } else {
            AppUtils.openMarketPage(activity.getApplicationContext(),
                    "com.elrilia.nextlauncher.notification&referrer=utm_source%3DNextLauncher%26utm_medium%3DHyperlink%26utm_campaign%3DNextLauncher");
        }
    }
}

/*
 * Dialog button handler that, on any button press, asks the shared app-download helper to fetch
 * the manuals package, passing its package id, its store page and a null title.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import com.elrilia.util.AppUtils;

import android.content.DialogInterface;

class AboutManualClickListener implements DialogInterface.OnClickListener {
    final DeskSettingSceneAboutActivity activity;

    AboutManualClickListener(DeskSettingSceneAboutActivity aboutActivity) {
        activity = aboutActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AppUtils.startAppDownload(activity.getApplicationContext(),
            "com.elrilia.nextlauncher.productmanuals",
            "https://play.google.com/store/apps/details?id=com.elrilia.nextlauncher.productmanuals",
            null);
    }
}

/*
 * Button handler that asks AppUtils to start downloading the manuals app. It passes that app's
 * package name and its store page, and uses the activity's self field as the context.
 */
package com.elrilia.nextlauncher.preference.activity;

import com.elrilia.util.AppUtils;

import android.content.DialogInterface;


class OpenManualClickListener implements DialogInterface.OnClickListener {
    final DeskSettingMainActivity activity;

    OpenManualClickListener(DeskSettingMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.startAppDownload(this.activity.self, "com.elrilia.nextlauncher.productmanuals",
                "https://play.google.com/store/apps/details?id=com.elrilia.nextlauncher.productmanuals", null);
    }
}

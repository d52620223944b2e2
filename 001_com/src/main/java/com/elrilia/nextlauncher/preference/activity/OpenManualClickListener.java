package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

import com.elrilia.util.AdIdUtils;

class OpenManualClickListener implements DialogInterface.OnClickListener {
    final DeskSettingMainActivity activity;

    OpenManualClickListener(DeskSettingMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Opens the product manuals app page by package name, and passes the store web address as
        // well.
        AdIdUtils.openAppPage(this.activity.self, "com.elrilia.nextlauncher.productmanuals",
                "https://play.google.com/store/apps/details?id=com.elrilia.nextlauncher.productmanuals", null);
    }
}

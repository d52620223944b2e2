/*
 * Grid dialog variant where pressing Back saves the icon activity's settings and dismisses its
 * grid dialog. Because super is not called, the dialog's default Back handling is skipped.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.Context;

class BackPressDialog extends GridSettingDialog {
    final DeskSettingIconActivity activity2;

    BackPressDialog(DeskSettingIconActivity activity, Context context) {
        super(activity, context);
        this.activity2 = activity;
    }

    @Override
    public void onBackPressed() {
        this.activity2.saveSettings();
        this.activity2.gridDialog.dismiss();
    }
}

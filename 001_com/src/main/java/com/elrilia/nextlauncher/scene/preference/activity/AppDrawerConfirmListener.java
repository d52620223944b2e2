/*
 * Handles the confirm button of the app drawer setting dialog. It stores the activity's
 * selectedValue through appDrawerSettings, shows that value as the preference summary, then closes
 * the dialog.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.view.View;

class AppDrawerConfirmListener implements View.OnClickListener {

    final AppDrawerSettingDialog dialog;

    AppDrawerConfirmListener(AppDrawerSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.activity.appDrawerSettings.setValue(dialog.activity.selectedValue,
                dialog.activity.context);
        dialog.activity.setListPreferenceSummay(String.valueOf(dialog.activity.selectedValue));
        dialog.dismiss();
    }
}

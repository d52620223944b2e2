/*
 * Button handler that dismisses the dialog delivering the click, whatever button index arrives,
 * leaving all activity state unchanged.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.DialogInterface;

class AppdrawerDismissClickListener implements DialogInterface.OnClickListener {
    final DeskSettingSceneAppdrawerActivity activity;

    AppdrawerDismissClickListener(DeskSettingSceneAppdrawerActivity appdrawerActivity) {
        activity = appdrawerActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

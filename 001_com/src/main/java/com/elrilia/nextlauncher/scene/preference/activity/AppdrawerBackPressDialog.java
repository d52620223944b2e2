/*
 * Grid-size dialog variant whose back key restores the activity's selectedGridMode for the current
 * orientation, reports that mode as the selection, and dismisses the activity's loadingDialog
 * without calling the base back handling.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.Context;

class AppdrawerBackPressDialog extends AppdrawerGridSizeDialog {
    final DeskSettingSceneAppdrawerActivity ownerActivity;

    AppdrawerBackPressDialog(DeskSettingSceneAppdrawerActivity appdrawerActivity, Context dialogContext, String gridSizeTag) {
        super(appdrawerActivity, dialogContext, gridSizeTag);
        ownerActivity = appdrawerActivity;
    }

    @Override
    public void onBackPressed() {
        ownerActivity.appdrawerSettings.setGridMode(ownerActivity.selectedGridMode,
            ownerActivity.orientation);
        ownerActivity.onGridSizeSelected(String.valueOf(ownerActivity.selectedGridMode));
        ownerActivity.loadingDialog.dismiss();
    }
}

/*
 * Dock line-count dialog variant whose back key dismisses the activity's progressDialog without
 * calling the base back handling of this dialog.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.Context;

class DockBackPressDialog extends DockLineCountDialog {
    final DeskSettingSceneDockActivity ownerActivity;

    DockBackPressDialog(DeskSettingSceneDockActivity dockActivity, Context dialogContext) {
        super(dockActivity, dialogContext);
        ownerActivity = dockActivity;
    }

    @Override
    public void onBackPressed() {
        ownerActivity.progressDialog.dismiss();
    }
}

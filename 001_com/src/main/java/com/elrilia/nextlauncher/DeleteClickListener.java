/*
 * Delete button of the anti-piracy dialog: disables both launcher activities and clears
 * dialogShowing before dismissing, so a later call can show the dialog again.
 */
package com.elrilia.nextlauncher;

import android.app.Dialog;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final AntiPiracyChecker checker;
    final Dialog dialog;

    DeleteClickListener(AntiPiracyChecker checker, Dialog dialog) {
        this.checker = checker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        checker.disableLauncherComponents();
        checker.dialogShowing = false;
        dialog.dismiss();
    }
}

/*
 * Cancelling the anti-piracy dialog has the same effect as its buttons: both launcher activities
 * are disabled and dialogShowing is cleared, so the dialog can appear again later.
 */
package com.elrilia.nextlauncher;

import android.app.Dialog;
import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    final AntiPiracyChecker checker;
    final Dialog dialog;

    DialogCancelListener(AntiPiracyChecker checker, Dialog dialog) {
        this.checker = checker;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        checker.disableLauncherComponents();
        checker.dialogShowing = false;
        this.dialog.dismiss();
    }
}

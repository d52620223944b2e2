/*
 * Cancel button handler for the dock rows dialog: a click only dismisses the dialog it was built
 * with, so no count is written.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.view.View;

/**
 * Cancel of the dock rows dialog: closes it and leaves the count as it was.
 */
class DockLineCountCancelListener implements View.OnClickListener {
    final DockLineCountDialog dialog;

    DockLineCountCancelListener(DockLineCountDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * Handler for the grid-size alert's OK button; onClick takes no action, since the owner already
 * cleared hasPendingChange.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.DialogInterface;

class GridSizeAlertOkListener implements DialogInterface.OnClickListener {
    final GridSizeOkClickListener owner;

    GridSizeAlertOkListener(GridSizeOkClickListener outer) {
        owner = outer;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}

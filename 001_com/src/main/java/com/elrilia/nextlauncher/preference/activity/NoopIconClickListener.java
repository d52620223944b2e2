/*
 * Button handler for the icon activity whose click changes no state; any closing of the dialog
 * comes from the dialog itself.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class NoopIconClickListener implements DialogInterface.OnClickListener {
    final DeskSettingIconActivity activity;

    NoopIconClickListener(DeskSettingIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

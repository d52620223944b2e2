package com.elrilia.nextlauncher.preference.activity;

import android.view.View;

/**
 * Closes the shortcut dialog it was built with when the view is clicked.
 */
class DismissClickListener implements View.OnClickListener {
    final GestureShortcutDialog dialog;

    DismissClickListener(GestureShortcutDialog dialogRef) {
        this.dialog = dialogRef;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}

/*
 * Click handler for a choice dialog's cancel button that closes the dialog without committing any
 * value.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;

class ChoiceCancelListener implements View.OnClickListener {
    final ChoiceDialog dialog;

    ChoiceCancelListener(ChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * Positive-button handler for the oversized-grid warning that GridOkClickListener builds; it keeps
 * a reference to that listener, but its click changes no state.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class AlertOkClickListener implements DialogInterface.OnClickListener {
    final GridOkClickListener listener;

    AlertOkClickListener(GridOkClickListener listener2) {
        this.listener = listener2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

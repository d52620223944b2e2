/*
 * OK button handler that commits the adapter's current selection. It stores the selected row's
 * label in the preference, passes it to the dialog's callback and dismisses.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;

import com.elrilia.nextlauncher.preference.dialog2.SelectedEntryPreference;

class ChoiceOkListener implements View.OnClickListener {
    final ChoiceDialog choiceDialog;
    final CharSequence[] sequences;
    final ChoiceAdapter adapter;
    final SelectedEntryPreference choiceData;

    ChoiceOkListener(ChoiceDialog choiceDialog, CharSequence[] sequences, ChoiceAdapter adapter, SelectedEntryPreference choiceData) {
        this.choiceDialog = choiceDialog;
        this.sequences = sequences;
        this.adapter = adapter;
        this.choiceData = choiceData;
    }

    @Override
    public void onClick(View view) {
        int selected = adapter.getSelectedIndex();
        // The adapter's index must lie within sequences, or this lookup throws before anything is
        // saved.
        String value = sequences[selected].toString();

        choiceData.setSelectedValue(value);
        choiceDialog.listener.accept(value);
        choiceDialog.dismiss();
    }
}

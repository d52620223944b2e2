/*
 * Item click handler for a choice dialog that wraps the selection work in a ChoiceItemRunnable and
 * shares its dialog, labels, preference and adapter with that runnable.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.elrilia.nextlauncher.lite.PackageLauncher;
import com.elrilia.nextlauncher.preference.dialog2.SelectedEntryPreference;

// item的点击监听

class ChoiceItemClickListener implements AdapterView.OnItemClickListener {
    final ChoiceDialog choiceDialog;
    final CharSequence[] sequences;
    final SelectedEntryPreference choiceData;
    final ChoiceAdapter adapter;

    ChoiceItemClickListener(ChoiceDialog choiceDialog, CharSequence[] sequences, SelectedEntryPreference choiceData, ChoiceAdapter adapter) {
        this.choiceDialog = choiceDialog;
        this.sequences = sequences;
        this.choiceData = choiceData;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Runnable r = new ChoiceItemRunnable(this, position, view, parent);
        // When the clicked position equals the dialog's mode, the work is passed to
        // PackageLauncher.runOrDelay with delay 0 and tag "icon_click"; any other row runs it at
        // once on the calling thread.
        if (position == choiceDialog.mode) {
            PackageLauncher.runOrDelay(choiceDialog.context, r, 0, "icon_click");
        } else {
            r.run();
        }
    }
}

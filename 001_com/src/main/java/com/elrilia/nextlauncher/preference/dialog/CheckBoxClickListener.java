/*
 * Copies a row checkbox's state into the adapter's checkedState at the row's position each time
 * the box is clicked; the adapter attaches a new one to each row in getView.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {
    
    final MultiChoiceAdapter adapter;
    final CheckBox checkBox;
    final int position;
    CheckBoxClickListener(final MultiChoiceAdapter adapter, 
            final CheckBox checkBox, 
            final int position) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        // Reads the state after the click has already toggled the box.
        if (checkBox.isChecked()) {
            adapter.checkedState[position] = true;
        } else {
            adapter.checkedState[position] = false;
        }
    }

}

/*
 * Click handler bound to one row of a choice list. It checks that row's radio button, records the
 * row's position as the adapter's selection, and unchecks the radio in every other child of the
 * list.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.elrilia.nextlauncher.R;

class ChoiceItemCheckListener implements View.OnClickListener {
    final ChoiceAdapter adapter;
    final RadioButton button;
    final int position;
    final ViewGroup parent;
    final View itemView;

    ChoiceItemCheckListener(ChoiceAdapter adapter, RadioButton button, int position, ViewGroup parent, View itemView) {
        this.adapter = adapter;
        this.button = button;
        this.position = position;
        this.parent = parent;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        button.setChecked(true);
        adapter.selectedIndex = position;

        int count = parent.getChildCount();
        // Every child other than this row must contain the radio id, or the cast call fails on
        // null.
        for (int index = 0; index < count; index++) {
            View child = parent.getChildAt(index);
            if (null != child && child != itemView) {
                ((RadioButton) child.findViewById(R.id.desk_setting_dialog_item_radiobtn)).setChecked(false);
            }
        }
    }
}

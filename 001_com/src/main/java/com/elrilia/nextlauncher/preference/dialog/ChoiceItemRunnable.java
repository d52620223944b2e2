/*
 * Applies a click on one row of a choice dialog by updating the dialog, the preference's display
 * text and the adapter selection. It then either commits the row's label or, for the row marked by
 * the node's max value, replaces the dialog with one for the next preference node. It reads all
 * shared state through the ChoiceItemClickListener that created it.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.BaseSettingDialog;
import com.elrilia.nextlauncher.preference.dialog2.PreferenceNode;

class ChoiceItemRunnable implements Runnable {
    final ChoiceItemClickListener clickListener;
    final int position;
    final View itemView;
    final AdapterView parentView;

    ChoiceItemRunnable(ChoiceItemClickListener listener, int position, View itemView, AdapterView parentView) {
        this.clickListener = listener;
        this.position = position;
        this.itemView = itemView;
        this.parentView = parentView;
    }

    @Override
    public void run() {
        clickListener.choiceDialog.selectedIndex = position;

        // Holds the clicked row's label, looked up through the selectedIndex just set, and shows
        // it as the preference's display text.
        final String oldValue = clickListener.sequences[clickListener.choiceDialog.selectedIndex].toString();
        clickListener.choiceData.setDisplayText(oldValue);

        clickListener.adapter.setSelectedIndex(position);

        ((RadioButton) itemView.findViewById(R.id.desk_setting_dialog_item_radiobtn)).setChecked(true);

        // Only rows currently attached as children of the list are visited, and each must contain
        // the radio id.
        int count = parentView.getChildCount();
        for (int index = 0; index < count; index++) {
            View child = parentView.getChildAt(index);
            if (child != null && child != itemView) {
                ((RadioButton) child.findViewById(R.id.desk_setting_dialog_item_radiobtn)).setChecked(false);
            }
        }

        int tag = clickListener.choiceDialog.settings.getMaxValue();
        // A max value of -1 makes every row commit. With a max value of 2, clicking row 2 opens
        // the next node's dialog, while any other row commits its label, notifies the callback and
        // dismisses.
        if (tag != position || tag == -1) {
            String value = clickListener.sequences[position].toString();

            clickListener.choiceData.setSelectedValue(value);
            clickListener.choiceDialog.listener.accept(value);
            clickListener.choiceDialog.dismiss();
        } else {
            PreferenceNode setting = clickListener.choiceDialog.settings.getNext();
            if (setting != null && clickListener.choiceDialog.settings.getMaxValue() == position) {
                BaseSettingDialog dlg = null;
                if (setting.getMultiPreference() != null) {
                    dlg = DialogFactory.create(clickListener.choiceDialog.context, setting, clickListener.choiceDialog.listener);
                } else if (setting.getChoicePreference() != null) {
                    dlg = DialogFactory.create(clickListener.choiceDialog.context, setting, clickListener.choiceDialog.listener);
                }

                if (dlg != null) {
                    dlg.show();
                }

                clickListener.choiceDialog.close();
            }
        }
    }
}

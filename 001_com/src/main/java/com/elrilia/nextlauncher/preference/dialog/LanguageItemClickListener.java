/*
 * Item click handler for the language dialog that either applies an available language or starts
 * fetching its pack, depending on the clicked row's value.
 */
package com.elrilia.nextlauncher.preference.dialog;

import com.elrilia.util.AppUtils;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.elrilia.nextlauncher.R;

/**
 * Rows whose pack is installed, that are built in, or that are "default" are applied after a
 * confirmation alert. Other rows pass "com.elrilia.nextlauncher.langpack.<code>" to
 * AppUtils.startAppDownload and close this dialog.
 */
class LanguageItemClickListener implements AdapterView.OnItemClickListener {
    final LanguageDialog dialog;

    LanguageItemClickListener(LanguageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row counts as available when its pack package is installed, its value is in
        // builtInLanguages, or it equals "default"; for example, value "fr" checks package
        // "com.elrilia.nextlauncher.langpack.fr".
        if (AppUtils.isPackageInstalled(dialog.context, "com.elrilia.nextlauncher.langpack."
                + String.valueOf(dialog.values[position]))
                || dialog.builtInLanguages.contains(dialog.values[position])
                || dialog.values[position].equals("default")) {
            dialog.confirmLanguageChange(dialog.context, dialog.values[position].toString());
            ((RadioButton)view.findViewById(R.id.desk_setting_dialog_item_radiobtn)).setChecked(true);

            // After the clicked row is checked, every other attached row must hold the radio id so
            // it can be unchecked.
            int count = parent.getChildCount();
            for (int index = 0; index < count; ++index) {
                View itemView = parent.getChildAt(index);
                if (null != itemView && itemView != view) {
                    ((RadioButton) itemView.findViewById(R.id.desk_setting_dialog_item_radiobtn))
                            .setChecked(false);
                }
            }
        } else {
            String pkgName = "com.elrilia.nextlauncher.langpack." + String.valueOf(dialog.values[position]);
            AppUtils.startAppDownload(dialog.context, pkgName);
            // The dialog closes only on the download path; the apply path does not dismiss it
            // here.
            dialog.dismiss();
        }

    }
}

package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.elrilia.nextlauncher.R;
import com.elrilia.util.AdIdUtils;

/**
 * Rows whose pack is installed, that are built in, or that are "default" are applied after a
 * confirmation alert. Other rows pass "com.elrilia.nextlauncher.langpack.<code>" to
 * AdIdUtils.openMarket and close this dialog.
 */
class LanguageItemClickListener implements AdapterView.OnItemClickListener {
    final LanguageDialog dialog;

    LanguageItemClickListener(LanguageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // These are the rows whose enabledFlags entry is false, plus "default".
        if (AdIdUtils.isInstalled(dialog.context, "com.elrilia.nextlauncher.langpack."
                + String.valueOf(dialog.languageCodes[position]))
                || dialog.systemLanguages.contains(dialog.languageCodes[position])
                || dialog.languageCodes[position].equals("default")) {
            // The radio button is checked at once, before the user answers the confirmation alert.
            dialog.applyLanguage(dialog.context, dialog.languageCodes[position].toString());
            ((RadioButton)view.findViewById(R.id.desk_setting_dialog_item_radiobtn)).setChecked(true);

            // Only rows currently attached to the list are unchecked.
            int count = parent.getChildCount();
            for (int index = 0; index < count; ++index) {
                View itemView = parent.getChildAt(index);
                if (null != itemView && itemView != view) {
                    ((RadioButton) itemView.findViewById(R.id.desk_setting_dialog_item_radiobtn))
                            .setChecked(false);
                }
            }
        } else {
            String pkgName = "com.elrilia.nextlauncher.langpack." + String.valueOf(dialog.languageCodes[position]);
            AdIdUtils.openMarket(dialog.context, pkgName);
            dialog.dismiss();
        }

    }
}

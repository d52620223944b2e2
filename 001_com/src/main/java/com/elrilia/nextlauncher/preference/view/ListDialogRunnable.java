/*
 * Builds a dialog for a list-style settings item from the item's data, stores it on the item, and
 * shows it.
 */
package com.elrilia.nextlauncher.preference.view;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.preference.dialog.DialogFactory;

class ListDialogRunnable implements Runnable {
    final DeskSettingItemListView itemView;
    final int id;

    ListDialogRunnable(DeskSettingItemListView view, int id) {
        itemView = view;
        this.id = id;
    }

    @Override
    public void run() {
        itemView.dialog = DialogFactory.create(itemView.context, itemView.data, itemView);
        // For the folder effect setting, the dialog gets mode 1 unless the icon_click feature is
        // present or the app is paid; in every other case it keeps the mode the factory gave it.
        if (id == R.id.func_folder_effect_setting
                && !LauncherHelper.hasFeature("icon_click")
                && !LauncherHelper.isPaid(itemView.context)) {
            itemView.dialog.mode = 1;
        }
        itemView.dialog.show();
    }
}

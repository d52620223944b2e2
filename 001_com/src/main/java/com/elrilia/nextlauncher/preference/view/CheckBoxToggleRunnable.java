/*
 * Flips a settings item's check box and passes the new state to the item's listener, if one is
 * set.
 */
package com.elrilia.nextlauncher.preference.view;

class CheckBoxToggleRunnable implements Runnable {
    final DeskSettingItemCheckBoxView itemView;

    CheckBoxToggleRunnable(DeskSettingItemCheckBoxView view) {
        itemView = view;
    }

    @Override
    public void run() {
        // The state is read before flipping so the listener receives exactly the value just set.
        boolean old = itemView.checkBox.isChecked();
        itemView.checkBox.setChecked(!old);
        if (itemView.listener != null) {
            itemView.listener.handleSettingChange(itemView, !old);
        }
    }
}

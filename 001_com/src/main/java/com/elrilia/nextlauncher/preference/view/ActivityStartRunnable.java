/*
 * Starts the intent held by a settings item view through that view's context, and does nothing
 * when the item has no intent.
 */
package com.elrilia.nextlauncher.preference.view;

class ActivityStartRunnable implements Runnable {
    final DeskSettingItemBaseView itemView;

    ActivityStartRunnable(DeskSettingItemBaseView view) {
        itemView = view;
    }

    @Override
    public void run() {
        if (itemView.intent != null) {
            itemView.context.startActivity(itemView.intent);
        }
    }
}

/*
 * Posted by ShortcutDropListener when the dragged view is an Appdrawer2DTempView; it only
 * dismisses that view.
 */
package com.elrilia.nextlauncher.folder;

import com.elrilia.nextlauncher.classic.appdrawer.views.Appdrawer2DTempView;

class TempViewCleanupTask implements Runnable {
    final ShortcutDropListener owner;

    TempViewCleanupTask(ShortcutDropListener owner) {
        this.owner = owner;
    }

    public void run() {
        ((Appdrawer2DTempView) owner.dragged).dismiss();
    }
}

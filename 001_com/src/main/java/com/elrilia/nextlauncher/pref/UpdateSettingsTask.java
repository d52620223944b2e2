/*
 * Queued by saveFolderPrefsAsync; it serializes the drawer settings when it runs and updates
 * SETTING_APP with no selection. Unlike the desktop and options tasks, it sends the update even
 * when the values are empty, and it prints any exception.
 */
package com.elrilia.nextlauncher.pref;

import com.elrilia.data.provider.DataUris;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.elrilia.nextlauncher.pref.settings.AppDrawerSettings;

class UpdateSettingsTask implements Runnable {
    final AppDrawerSettings settings;
    final PrefManager owner;

    UpdateSettingsTask(PrefManager owner,
            AppDrawerSettings settings) {
        this.owner = owner;
        this.settings = settings;
    }

    public void run() {
        ContentResolver cr = this.owner.resolver;
        ContentValues values = new ContentValues();
        this.settings.writeTo(values);
        try {
            cr.update(DataUris.SETTING_APP, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

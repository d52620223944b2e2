/*
 * Runs on the task runner after saveDesktopPrefsAsync queues it. It serializes the desktop prefs
 * at run time, so any changes made after queuing are included, then updates SETTING_SCREEN with no
 * selection. Exceptions are printed and not rethrown.
 */
package com.elrilia.nextlauncher.pref;

import com.elrilia.data.provider.DataUris;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.elrilia.nextlauncher.pref.settings.EffectPrefs;

class UpdateDesktopPrefsTask implements Runnable {
    final EffectPrefs prefs;
    final PrefManager owner;

    UpdateDesktopPrefsTask(PrefManager owner,
            EffectPrefs prefs) {
        this.owner = owner;
        this.prefs = prefs;
    }

    public void run() {
        ContentResolver cr = this.owner.context.getContentResolver();
        ContentValues values = new ContentValues();
        this.prefs.writeTo(values);
        try {
            // A values set with no columns has nothing to set, so the update is skipped.
            if (values.size() != 0) {
                cr.update(DataUris.SETTING_SCREEN, values, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

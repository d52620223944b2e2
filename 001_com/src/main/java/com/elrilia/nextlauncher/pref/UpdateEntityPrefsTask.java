/*
 * Queued by saveEntityPrefsAsync; it serializes the entity prefs when it runs and updates
 * performanceStateUri with no selection. Exceptions from the update are not caught here, so they
 * reach whatever runs the task.
 */
package com.elrilia.nextlauncher.pref;

import com.elrilia.data.provider.DataUris;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.elrilia.nextlauncher.pref.settings.PerformanceState;

class UpdateEntityPrefsTask implements Runnable {
    final PerformanceState prefs;
    final PrefManager owner;

    UpdateEntityPrefsTask(PrefManager owner, PerformanceState prefs) {
        this.owner = owner;
        this.prefs = prefs;
    }

    public void run() {
        ContentResolver cr = this.owner.resolver;
        ContentValues values = new ContentValues();
        this.prefs.writeTo(values);
        cr.update(DataUris.performanceStateUri(), values, null, null);
    }
}

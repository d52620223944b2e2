/*
 * Queued by saveOptionsAsync with the resolver it already held. It writes the cached options at
 * run time into SETTING_INDIVIDUAL with no selection, and it skips the update when writeTo
 * produced no columns.
 */
package com.elrilia.nextlauncher.pref;

import com.elrilia.data.provider.DataUris;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.elrilia.nextlauncher.pref.settings.CleanConfig;

class UpdateOptionsTask implements Runnable {
    final CleanConfig options;
    final ContentResolver resolver;
    final PrefManager owner;

    UpdateOptionsTask(PrefManager owner, CleanConfig options,
            ContentResolver resolver) {
        this.owner = owner;
        this.options = options;
        this.resolver = resolver;
    }

    public void run() {
        ContentValues values = new ContentValues();
        this.options.writeTo(values);
        // With no columns there is nothing to update; exceptions from a non-empty update propagate
        // out of run.
        if (values.size() != 0) {
            this.resolver.update(DataUris.SETTING_INDIVIDUAL, values, null, null);
        }
    }
}

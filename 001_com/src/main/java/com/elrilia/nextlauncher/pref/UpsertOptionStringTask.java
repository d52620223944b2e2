/*
 * Writes one key/value pair into the SETTING_INDIVIDUAL table on the task runner, for the
 * setOption... methods of PrefManager. It tries an update of the row whose key matches and inserts
 * a new row only when the update touched none. This leaves one row per key when the update and
 * insert run without error, though two tasks for the same new key running at once could each
 * insert. Exceptions are printed.
 */
package com.elrilia.nextlauncher.pref;

import com.elrilia.data.provider.DataUris;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.net.Uri;


class UpsertOptionStringTask implements Runnable {
    final String key;
    final String value;
    final PrefManager owner;

    UpsertOptionStringTask(PrefManager owner, String key,
            String value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    public void run() {
        Uri u = DataUris.SETTING_INDIVIDUAL;
        ContentResolver cr = this.owner.context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("key", this.key);
        values.put("value", this.value);
        // String.valueOf turns a null key into "null", and sqlEscapeString wraps the key in single
        // quotes with inner quotes doubled; for example, theme_component gives key =
        // 'theme_component'.
        String where = "key = " + DatabaseUtils.sqlEscapeString(String.valueOf(this.key));
        // update the row for this key, insert it when there is none
        try {
            // update returns the number of rows changed; zero means no row had this key yet, so
            // one is inserted.
            if (cr.update(u, values, where, null) <= 0) {
                cr.insert(u, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Holds a ContentResolver insert with its URI and values, so the insert happens only when run is
 * called, on whatever thread calls it.
 */
package com.elrilia.framework;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

class InsertTask implements Runnable {
    final LauncherDataManagerImpl owner;
    final ContentResolver resolver;
    final Uri uri;
    final ContentValues values;

    InsertTask(
            LauncherDataManagerImpl m,
            ContentResolver cr,
            Uri uri,
            ContentValues values) {
        this.owner = m;
        this.resolver = cr;
        this.uri = uri;
        this.values = values;
    }

    @Override
    public void run() {
        // The URI of the new row that insert returns is dropped.
        resolver.insert(uri, values);
    }
}

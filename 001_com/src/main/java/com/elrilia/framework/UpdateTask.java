/*
 * Defers one ContentResolver update: the resolver, URI, new values, selection and arguments are
 * captured when the task is built and applied together only when run is called.
 */
package com.elrilia.framework;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

class UpdateTask implements Runnable {
    final LauncherDataManagerImpl owner;
    final ContentResolver resolver;
    final Uri uri;
    final ContentValues values;
    final String selection;
    final String[] selectionArgs;

    UpdateTask(
            LauncherDataManagerImpl m,
            ContentResolver cr,
            Uri uri,
            ContentValues values,
            String selection,
            String[] selectionArgs) {
        this.owner = m;
        this.resolver = cr;
        this.uri = uri;
        this.values = values;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    @Override
    public void run() {
        // The row count that update returns is not kept, so run gives no sign whether any row
        // matched selection or whether any row changed.
        resolver.update(uri, values, selection, selectionArgs);
    }
}

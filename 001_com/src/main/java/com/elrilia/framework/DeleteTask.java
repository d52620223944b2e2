/*
 * Wraps one ContentResolver delete in a Runnable, so it runs when run is called rather than when
 * built; the URI, selection and arguments are fixed at construction.
 */
package com.elrilia.framework;

import android.content.ContentResolver;
import android.net.Uri;

class DeleteTask implements Runnable {
    final LauncherDataManagerImpl owner;
    final ContentResolver resolver;
    final Uri uri;
    final String selection;
    final String[] selectionArgs;

    DeleteTask(
            LauncherDataManagerImpl m,
            ContentResolver cr,
            Uri uri,
            String selection,
            String[] selectionArgs) {
        this.owner = m;
        this.resolver = cr;
        this.uri = uri;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    @Override
    public void run() {
        // The row count that delete returns is not kept, so run gives no sign whether any row
        // matched.
        resolver.delete(uri, selection, selectionArgs);
    }
}

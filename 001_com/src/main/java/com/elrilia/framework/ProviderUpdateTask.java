/*
 * Defers one DbUtils.updateRecordValue call on the owner's resolver, with the URI, id, value,
 * selection and one selection argument fixed when the task is built.
 */
package com.elrilia.framework;

import android.net.Uri;

import com.elrilia.util.DbUtils;

class ProviderUpdateTask implements Runnable {
    final LauncherDataManagerImpl owner;
    final Uri uri;
    final int id;
    final int value;
    final String selection;
    final String selectionArgs;

    ProviderUpdateTask(LauncherDataManagerImpl m,
                       Uri u, int con, int val, String id,
                       String selectionArgs) {
        this.owner = m;
        this.uri = u;
        // The constructor's con argument becomes the id field and its String named id becomes
        // selection, so callers pass the number before val and the selection string after it.
        this.id = con;
        this.value = val;
        this.selection = id;
        this.selectionArgs = selectionArgs;
    }

    @Override
    public void run() {
        // The arguments go in the order they were stored, with selectionArgs as one String rather
        // than an array.
        DbUtils.updateRecordValue(
                owner.resolver,
                uri,
                id,
                value,
                selection,
                selectionArgs);
    }
}

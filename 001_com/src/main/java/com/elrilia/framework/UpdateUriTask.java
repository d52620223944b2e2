/*
 * Lowers stored indexes through IndexUtils.decreaseIndexes on the owner's resolver, using an index
 * and a selection captured when the task is built.
 */
package com.elrilia.framework;

import android.net.Uri;

import com.elrilia.util.IndexUtils;

class UpdateUriTask implements Runnable {
    final LauncherDataManagerImpl owner;
    final Uri uri;
    final int id;
    final String selection;
    final String selectionArgs;

    UpdateUriTask(LauncherDataManagerImpl m, Uri u,
                  int con, String id, String selectionArgs) {
        this.owner = m;
        this.uri = u;
        // As in ProviderUpdateTask, con goes to id and the String named id goes to selection.
        this.id = con;
        this.selection = id;
        this.selectionArgs = selectionArgs;
    }

    @Override
    public void run() {
        IndexUtils.decreaseIndexes(owner.resolver, uri,
                id, selection, selectionArgs);
    }
}

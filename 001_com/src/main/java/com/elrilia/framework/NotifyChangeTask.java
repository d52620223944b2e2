package com.elrilia.framework;

import android.net.Uri;

import com.elrilia.data.provider.ItemTable;
import com.elrilia.util.DbUtils;

import java.util.List;

class NotifyChangeTask implements Runnable {
    final LauncherDataManager2 owner;
    final Uri uri;
    final List list;

    NotifyChangeTask(LauncherDataManager2 m, Uri u, List list) {
        this.owner = m;
        this.uri = u;
        this.list = list;
    }

    @Override
    public void run() {
        boolean result = DbUtils.insertAll(owner.resolver,
                uri, list);
        // Compares by reference, so only the ItemTable.CONTENT_URI instance itself triggers the
        // notice after a failed insert.
        if (!result && uri == ItemTable.CONTENT_URI) {
            owner.postTask(new NotifyLoaderTask(this));
        }
    }
}

package com.elrilia.framework;

import com.elrilia.data.provider.DataUris;

import android.net.Uri;

import com.elrilia.util.DbUtils;

import java.util.List;

class NotifyChangeTask implements Runnable {
    final LauncherDataManagerImpl owner;
    final Uri uri;
    final List list;

    NotifyChangeTask(LauncherDataManagerImpl m, Uri u, List list) {
        this.owner = m;
        this.uri = u;
        this.list = list;
    }

    @Override
    public void run() {
        boolean result = DbUtils.insertAll(owner.resolver,
                uri, list);
        // Compares by reference, so only the DataUris.DIYGESTURE instance itself triggers the
        // notice after a failed insert.
        if (!result && uri == DataUris.DIYGESTURE) {
            owner.postTask(new NotifyLoaderTask(this));
        }
    }
}

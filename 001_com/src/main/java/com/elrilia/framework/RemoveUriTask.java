package com.elrilia.framework;

import android.net.Uri;

import com.elrilia.util.IndexUtils;

class RemoveUriTask implements Runnable {
    final LauncherDataManagerImpl owner;
    final Uri uri;
    final int id;

    /**
     * s is the index at which run makes room: the stored indexes from it on move up by one.
     */
    RemoveUriTask(LauncherDataManagerImpl m, Uri u,
                  int s) {
        this.owner = m;
        uri = u;
        id = s;
    }

    @Override
    public void run() {
        IndexUtils.increaseIndexes(owner.resolver, uri, id);
    }
}

package com.elrilia.framework;

import android.net.Uri;

import com.elrilia.util.DbUtils;

class RemoveUriTask implements Runnable {
    final LauncherDataManager2 owner;
    final Uri uri;
    final int id;

    /**
     * s is the id of the record removed on run.
     */
    RemoveUriTask(LauncherDataManager2 m, Uri u,
                  int s) {
        this.owner = m;
        uri = u;
        id = s;
    }

    @Override
    public void run() {
        DbUtils.removeRecord(owner.resolver, uri, id);
    }
}

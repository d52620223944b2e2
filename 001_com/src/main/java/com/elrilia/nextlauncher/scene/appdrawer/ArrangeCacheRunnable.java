/*
 * Runnable that tells the classify manager it was given to request app classify data with the
 * drawer's context; it keeps only these two references.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

import com.elrilia.nextlauncher.appdrawer.classify.AppClassifyManager;

class ArrangeCacheRunnable implements Runnable {
    final Appdrawer3D appdrawer;
    final AppClassifyManager arrangeHelper;

    ArrangeCacheRunnable(Appdrawer3D drawer, AppClassifyManager helper) {
        appdrawer = drawer;
        arrangeHelper = helper;
    }

    @Override
    public void run() {
        arrangeHelper.requestAppClassifyData(appdrawer.mContext);
    }
}

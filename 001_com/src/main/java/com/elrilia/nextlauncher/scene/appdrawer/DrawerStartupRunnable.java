/*
 * Startup job that seeds the app classify data once. When the stored last-update time is 0, it
 * initializes the data and saves the current time, so later runs find a nonzero time and skip the
 * work.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

import android.content.Context;

import com.elrilia.nextlauncher.appdrawer.classify.AppClassifyManager;

class DrawerStartupRunnable implements Runnable {
    final Appdrawer3D appdrawer;

    DrawerStartupRunnable(Appdrawer3D drawer) {
        appdrawer = drawer;
    }

    @Override
    public void run() {
        AppClassifyManager helper = new AppClassifyManager();
        Context context = appdrawer.mContext;
        long updateTime = helper.getLastClassifyUpdateTime(context);
        if (0L == updateTime) {
            helper.initAppClassifyData(context);
            updateTime = System.currentTimeMillis();
            helper.saveLastClassifyUpdateTime(context, updateTime);
        }
    }
}

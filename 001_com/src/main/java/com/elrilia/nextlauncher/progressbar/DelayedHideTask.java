/*
 * Recycles the bitmaps behind the loading view's icon, overlay and spinner images, then sends
 * message 210 through LauncherApplication with no data. Each image must hold a BitmapDrawable, or
 * the cast in recycleImage fails.
 */
package com.elrilia.nextlauncher.progressbar;

import com.elrilia.framework.LauncherApplication;

class DelayedHideTask implements Runnable {

    final LoadingAnimationListener listener;

    DelayedHideTask(LoadingAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        LoadingView loadingView = listener.view;
        loadingView.recycleImage(loadingView.icon);
        loadingView.recycleImage(loadingView.overlay);
        loadingView.recycleImage(loadingView.spinner);
        LauncherApplication.sendMessage(-1, this,
                210, 0, (Object) null);
    }

}

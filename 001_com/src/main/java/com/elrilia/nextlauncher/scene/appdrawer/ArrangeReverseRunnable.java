/*
 * Background half of restoring the drawer arrangement. It calls restoreAppdrawerArrange with the
 * drawer's context, then posts ArrangeReverseDoneRunnable through the drawer, so the view updates
 * begin only after the restore has returned.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

import com.elrilia.nextlauncher.appdrawer.classify.AppClassifyManager;

class ArrangeReverseRunnable implements Runnable {
    final ArrangeDialogClickListener listener;
    final AppClassifyManager arrangeHelper;

    ArrangeReverseRunnable(ArrangeDialogClickListener listener, AppClassifyManager helper) {
        this.listener = listener;
        arrangeHelper = helper;
    }

    @Override
    public void run() {
        arrangeHelper.restoreAppdrawerArrange(listener.appdrawer.mContext);
        listener.appdrawer.post(new ArrangeReverseDoneRunnable(this));
    }
}

/*
 * Background half of the arrange action. It calls startAppdrawerArrange with the drawer's context,
 * and only after that returns does it post ArrangeSortDoneRunnable through the drawer, which
 * applies the sorted items and hides the progress.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

import com.elrilia.nextlauncher.appdrawer.classify.AppClassifyManager;

class ArrangeSortRunnable implements Runnable {
    final ArrangeDialogClickListener listener;
    final AppClassifyManager arrangeHelper;

    ArrangeSortRunnable(ArrangeDialogClickListener clickListener, AppClassifyManager helper) {
        listener = clickListener;
        arrangeHelper = helper;
    }

    @Override
    public void run() {
        arrangeHelper.startAppdrawerArrange(listener.appdrawer.mContext);
        listener.appdrawer.post(new ArrangeSortDoneRunnable(this));
    }
}

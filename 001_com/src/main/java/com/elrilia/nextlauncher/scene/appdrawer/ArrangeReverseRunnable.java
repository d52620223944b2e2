package com.elrilia.nextlauncher.scene.appdrawer;

import android.content.Context;

import com.elrilia.nextlauncher.appdrawer.classify.AppClassifyManager;

/**
 * Restores the previous arrangement with the drawer's context. It then posts
 * ArrangeReverseDoneRunnable to the drawer for the view updates.
 */
class ArrangeReverseRunnable implements Runnable {
    final ArrangeDialogClickListener listener;
    final AppClassifyManager arrangeHelper;

    ArrangeReverseRunnable(ArrangeDialogClickListener listener, AppClassifyManager helper) {
        this.listener = listener;
        arrangeHelper = helper;
    }

    @Override
    public void run() {
        AppClassifyManager helper = arrangeHelper;
        Object obj = listener.appdrawer.mContext;
        helper.restoreAppdrawerArrange((Context) obj);
        obj = listener.appdrawer;
        ArrangeReverseDoneRunnable reverseDoner = new ArrangeReverseDoneRunnable(this);
        ((Appdrawer3D) obj).post(reverseDoner);
    }
}

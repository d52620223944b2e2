/*
 * When run, it shows the app drawer's bar, but only if the grid view has a pageListener set;
 * otherwise it does nothing.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

class ShowIndicatorRunnable implements Runnable {
    final Appdrawer3DGridView gridView;

    ShowIndicatorRunnable(final Appdrawer3DGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void run() {
        if (gridView.pageListener != null) {
            gridView.appdrawer.setBarVisible(true);
        }
    }
}

/*
 * Runnable for posting to a queue that turns touch handling back on for the grid view's app drawer
 * when it runs.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

class PagerEnableRunnable implements Runnable {
    final Appdrawer3DGridView gridView;

    PagerEnableRunnable(final Appdrawer3DGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void run() {
        gridView.appdrawer.setTouchEnabled(true);
    }
}

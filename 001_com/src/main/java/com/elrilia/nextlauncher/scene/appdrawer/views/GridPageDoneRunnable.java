/*
 * Last step of the page-animation chain: it calls animateShowLastItem on the grid, reached through
 * the done listener and its adapter.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

class GridPageDoneRunnable implements Runnable {
    final GridPageDoneListener doneListener;

    GridPageDoneRunnable(GridPageDoneListener doneListener) {
        this.doneListener = doneListener;
    }

    @Override
    public void run() {
        doneListener.adapter.grid.animateShowLastItem();
    }
}

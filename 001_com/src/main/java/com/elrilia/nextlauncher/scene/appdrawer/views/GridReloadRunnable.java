/*
 * Posted by GridViewReadyListener after its animation; when run, it calls resumeSelection on the
 * grid.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

class GridReloadRunnable implements Runnable {
    final GridViewReadyListener readyListener;

    GridReloadRunnable(GridViewReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    @Override
    public void run() {
        readyListener.grid.resumeSelection();
    }
}

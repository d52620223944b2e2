/*
 * Posted by GridLayoutListener; when run, it calls handleFolderClosing on the grid with both flags
 * true.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

class GridRelayoutRunnable implements Runnable {
    final GridLayoutListener listener;

    GridRelayoutRunnable(GridLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.grid.handleFolderClosing(true, true);
    }
}

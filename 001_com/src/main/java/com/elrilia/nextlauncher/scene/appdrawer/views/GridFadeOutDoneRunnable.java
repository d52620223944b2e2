/*
 * Last step of the fade-out chain. It closes the folder on the grid with both flags true, then
 * marks the drawer's folder as not open.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

class GridFadeOutDoneRunnable implements Runnable {

    final GridFadeOutDoneListener owner;

    GridFadeOutDoneRunnable(GridFadeOutDoneListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.grid.handleFolderClosing(true, true);
        owner.owner.grid.appdrawer.setFolderOpen(false);
    }
}

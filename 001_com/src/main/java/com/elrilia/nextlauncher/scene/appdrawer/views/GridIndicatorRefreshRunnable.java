/*
 * Posted by GridLayoutDoneListener after a layout animation; it only asks the drawer to refresh
 * its page indicator.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

class GridIndicatorRefreshRunnable implements Runnable {

    final GridLayoutDoneListener owner;

    GridIndicatorRefreshRunnable(GridLayoutDoneListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.grid.appdrawer.refreshIndicator();
    }
}

/*
 * Posted 200 ms after the drop item's scale-in starts, which matches its duration; it then resets
 * the grid with both flags true.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

class GridScaleEndRunnable implements Runnable {

    final GridScaleRunnable owner;

    GridScaleEndRunnable(GridScaleRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.grid.resetToDefaultInfo(true, true);
    }

}

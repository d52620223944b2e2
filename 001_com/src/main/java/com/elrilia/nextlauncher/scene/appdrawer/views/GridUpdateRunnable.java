/*
 * When run, it calls stashSelectedItems on the grid given at construction.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

class GridUpdateRunnable implements Runnable {

    final Appdrawer3DGridView grid;

    GridUpdateRunnable(Appdrawer3DGridView grid) {
        this.grid = grid;
    }

    public void run() {
        grid.stashSelectedItems();
    }
}

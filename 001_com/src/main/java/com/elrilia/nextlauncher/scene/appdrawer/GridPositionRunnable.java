/*
 * Deferred call that makes the drawer's grid shake the item at the position captured when the
 * runnable was built.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

class GridPositionRunnable implements Runnable {
    final Appdrawer3D appdrawer;
    final int position;

    GridPositionRunnable(Appdrawer3D drawer, int pos) {
        appdrawer = drawer;
        position = pos;
    }

    @Override
    public void run() {
        appdrawer.appGridView.shakeView(position);
    }
}

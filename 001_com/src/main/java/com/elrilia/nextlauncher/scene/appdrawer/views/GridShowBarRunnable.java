/*
 * Posted by GridFadeOutListener when a fade-out ends; it only makes the drawer's bar visible
 * again.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

class GridShowBarRunnable implements Runnable {

    final GridFadeOutListener owner;

    GridShowBarRunnable(GridFadeOutListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.grid.appdrawer.setBarVisible(true);
    }
}

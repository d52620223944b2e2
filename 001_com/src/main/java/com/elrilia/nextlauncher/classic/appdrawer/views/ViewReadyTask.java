/*
 * Posted task that calls refreshAfterLayout on the owner grid's appdrawer2D.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

class ViewReadyTask implements Runnable {
    final ViewReadyListener owner;

    ViewReadyTask(ViewReadyListener owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.owner.appdrawer2D.refreshAfterLayout();
    }
}

/*
 * Runnable wrapper that calls the owner grid's afterMergerOrDeleteFolder when run.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

class LayoutRefreshTask implements Runnable {
    final Appdrawer2DGridView owner;

    LayoutRefreshTask(Appdrawer2DGridView owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.afterMergerOrDeleteFolder();
    }
}

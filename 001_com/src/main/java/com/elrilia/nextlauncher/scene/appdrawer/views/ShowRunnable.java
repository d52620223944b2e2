/*
 * Posted by PostShowListener; when run, it makes its grid view visible through
 * setGridVisible(true).
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

class ShowRunnable implements Runnable {
    final PostShowListener parent;

    ShowRunnable(final PostShowListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.gridView.setGridVisible(true);
    }
}

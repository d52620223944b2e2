/*
 * Deferred call, run when the drawer is shown, that asks it to try showing the arrange guide with
 * the value 2.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

class ShowAppdrawerRunnable implements Runnable {
    final Appdrawer3D appdrawer;

    ShowAppdrawerRunnable(Appdrawer3D drawer) {
        appdrawer = drawer;
    }

    @Override
    public void run() {
        appdrawer.tryPopArrangeGuide(2);
    }
}

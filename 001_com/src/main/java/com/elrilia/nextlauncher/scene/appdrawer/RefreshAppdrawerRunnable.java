/*
 * Deferred call asking the drawer to try showing the arrange guide, passing the value 2.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

class RefreshAppdrawerRunnable implements Runnable {
    final Appdrawer3D appdrawer;

    RefreshAppdrawerRunnable(Appdrawer3D drawer) {
        appdrawer = drawer;
    }

    @Override
    public void run() {
        appdrawer.tryPopArrangeGuide(2);
    }
}

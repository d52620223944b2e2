/*
 * Thread factory for DrawableCache's pool. Each new thread gets priority 5, which equals
 * Thread.NORM_PRIORITY.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

import java.util.concurrent.ThreadFactory;

class DrawerThreadFactory implements ThreadFactory {
    final DrawableCache owner;

    DrawerThreadFactory(DrawableCache drawableCache) {
        owner = drawableCache;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r);
        t.setPriority(5);
        return t;
    }
}

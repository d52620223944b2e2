package com.elrilia.nextlauncher.multiselect;

import com.go.gl.view.GLView;

/**
 * Asks a GatherHost to add one view to the manager's gather view. gatherView and flipped are read
 * when the task runs, not when it is built.
 */
class NotifyRunnable implements Runnable {

    private final GLView view;
    private final GatherHost target;
    private final MultiSelectManager manager;

    NotifyRunnable(MultiSelectManager multiSelectManager, GatherHost target, GLView view) {
        manager = multiSelectManager;
        this.target = target;
        this.view = view;
    }

    @Override
    public void run() {
        target.addToGather(view, manager.gatherView, manager.flipped);
    }

}

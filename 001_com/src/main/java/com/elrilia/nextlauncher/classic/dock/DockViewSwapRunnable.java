/*
 * Second step of replacing a folder with a shortcut: it removes the folder view from the former
 * layout and cleans it up, creates a view for the new item, inserts it at the folder's index, maps
 * it to its info, and posts the reveal step.
 */
package com.elrilia.nextlauncher.classic.dock;

import com.go.gl.view.GLView;
import com.elrilia.data.DockItemInfo;

class DockViewSwapRunnable implements Runnable {
    final DockItemReplaceListener listener;
    final DockItemInfo item;
    final int index;

    DockViewSwapRunnable(DockItemReplaceListener listener, DockItemInfo item, int index) {
        this.listener = listener;
        this.item = item;
        this.index = index;
    }

    @Override
    public void run() {
        this.listener.layout.setChildrenTouchable(true);
        this.listener.folder.clearAnimation();
        this.listener.layout.removeViewInLayout(this.listener.folder);
        this.listener.folder.cleanup();
        GLView newView = this.listener.dock.dockLayout.createItemView(this.item, this.listener.dock);
        // The new view starts invisible, leaving its showing to the posted DockViewRevealRunnable.
        newView.setVisibility(GLView.INVISIBLE);
        this.listener.layout.addView(newView, this.index);
        this.listener.dock.infoMap.put(newView, this.item);
        this.listener.dock.post(new DockViewRevealRunnable(this, newView));
    }
}

/*
 * Replaces a dock folder with a shortcut item in the same slot once the folder's animation ends.
 * The dock's info map, item list and stored data are updated first, the open-folder and
 * pending-shortcut fields are cleared, and a posted DockViewSwapRunnable then swaps the views,
 * carrying this listener so later steps can reach the folder, layout and dock.
 */
package com.elrilia.nextlauncher.classic.dock;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.data.DockItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.nextlauncher.classic.dock.views.DockLinearLayout;
import com.elrilia.nextlauncher.folder.FolderViewContainer;

class DockItemReplaceListener extends AnimationListenerAdapter {
    final FolderViewContainer folder;
    final DockLinearLayout layout;
    final ShortcutInfo info;
    final Dock dock;

    DockItemReplaceListener(Dock dock, FolderViewContainer folderView, ShortcutInfo sourceInfo, DockLinearLayout formerLayout) {
        this.dock = dock;
        this.folder = folderView;
        this.info = sourceInfo;
        this.layout = formerLayout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Redirect folder to shortcut
        final DockItemInfo folderInfo = (DockItemInfo) this.dock.infoMap.remove(folder);
        // The replacement keeps the folder's index: a folder at slot 2 is taken out of itemInfos
        // and the new item is inserted at 2, so the other items keep their positions.
        int slotIndex = folderInfo.index;

        DockItemInfo replacementInfo = new DockItemInfo(this.info, slotIndex, null);
        replacementInfo.screenId = dock.dockLayout.getNormalLayout().getCurrentScreen();

        this.dock.itemInfos.remove(folderInfo);
        this.dock.itemInfos.add(slotIndex, replacementInfo);

        // The store is changed delete-then-add, matching the in-memory swap above.
        this.dock.dataManager.deleteDockItem(folderInfo);
        this.dock.dataManager.addDockItem(replacementInfo);

        this.dock.openFolderContainer = null;
        this.dock.pendingShortcut = null;

        this.dock.post(new DockViewSwapRunnable(this, replacementInfo, slotIndex));
    }
}

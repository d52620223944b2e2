/*
 * Removes from the dock every item whose launch intent targets the same package as any shortcut in
 * the given list, walking each dock screen's item views in order. A matching shortcut view is
 * queued whole. A folder view loses its matching contents, and the folder itself is queued only
 * when every entry matched. Matching views on currentScreen are handed back through
 * dockItemsViewsOnCurrentScreen, while those on other screens are detached at once and that screen
 * renumbered. Queued records are then deleted from the store and from dockItemInfos, and later
 * indexes on the same screen are shifted down.
 */
package com.elrilia.nextlauncher.dock.cleanup;

import android.content.Intent;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.data.DockItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.DockStore;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.folder.UserFolderDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class DockItemRemover {

    public static boolean removeMatchingItems(
            final ArrayList dockItemInfos, 
            final HashMap viewPosMapOnDock,
            final GLViewGroup dockItemViewContainer, 
            final ArrayList shortcuts,
            final DockStore service, 
            final ArrayList dockItemsViewsOnCurrentScreen,
            final int currentScreen) {
        // Becomes false only when a matching folder is the one shown in the open folder dialog,
        // and is returned as is.
        boolean delete = true;
        final ArrayList dockItemInfoListToBeRemoved = new ArrayList();
        final ArrayList dockItemViewsToBeRemoved = new ArrayList();
        // Each direct child of the container is one dock screen, itself a group whose children are
        // the item views.
        final int numScreens = dockItemViewContainer.getChildCount();
        for (int screenNum = 0; screenNum < numScreens; screenNum++) {
            GLViewGroup dockScreenContainer = (GLViewGroup) dockItemViewContainer.getChildAt(screenNum);
            final int numItems = dockScreenContainer.getChildCount();
            for (int dockItemNum = 0; dockItemNum < numItems; dockItemNum++) {
                GLViewGroup vitem = (GLViewGroup) dockScreenContainer.getChildAt(dockItemNum);
                // The view's tag picks the case, ShortcutInfo or UserFolderInfo; a view with any
                // other tag is left alone.
                Object cache = vitem.getTag();
                if (cache instanceof ShortcutInfo) {
                    ShortcutInfo info = (ShortcutInfo)cache;
                    for (ShortcutInfo siInfo : (ArrayList<ShortcutInfo>)shortcuts) {
                        final Intent intent = siInfo.intent;
                        final boolean infoIntentNotNull = intent != null
                                && info.intent != null;
                        // Intents match only when both they and their components are non-null and
                        // the package names are equal, so class names are ignored: two activities
                        // of one package both match.
                        if (infoIntentNotNull
                                && intent.getComponent() != null
                                && info.intent.getComponent() != null
                                && intent.getComponent().getPackageName()
                                        .equals(
                                                info.intent.getComponent()
                                                        .getPackageName())) {
                            // Queues the record this view maps to in viewPosMapOnDock, not its
                            // tag, because the deletion pass below works on dock records.
                            dockItemInfoListToBeRemoved.add(viewPosMapOnDock
                                    .get(vitem));
                            if (screenNum == currentScreen) {
                                dockItemsViewsOnCurrentScreen.add(vitem);
                            } else {
                                dockItemViewsToBeRemoved.add(vitem);
                            }
                            // One match is enough, and stopping here keeps the view from being
                            // queued twice.
                            break;
                        }
                    }
                } else if (cache instanceof UserFolderInfo) {
                    UserFolderInfo folderInfo = (UserFolderInfo) cache;
                    ArrayList contents = folderInfo.contents;
                    ArrayList toBeRemovedInFolder = new ArrayList();
                    int folderSize = contents.size();
                    for (int itemNum = 0; itemNum < folderSize; itemNum++) {
                        ShortcutInfo itemInfo = (ShortcutInfo) contents.get(itemNum);
                        for (ShortcutInfo siInfo : (ArrayList<ShortcutInfo>)shortcuts) {
                            final Intent intent = siInfo.intent;
                            final boolean infoIntentNotNull = intent != null
                                    && itemInfo.intent != null;
                            if (infoIntentNotNull
                                    && intent.getComponent() != null
                                    && itemInfo.intent.getComponent() != null
                                    && intent
                                            .getComponent()
                                            .getPackageName()
                                            .equals(
                                                    itemInfo.intent
                                                            .getComponent()
                                                            .getPackageName())) {
                                toBeRemovedInFolder.add(itemInfo);
                                break;
                            }
                        }
                    }
                    if (toBeRemovedInFolder.size() != 0) {
                        // Example: a folder of 3 shortcuts with 3 matches is queued whole; with 2
                        // matches it stays, holding 1.
                        final boolean allItemsToBeRemovedInFolder = toBeRemovedInFolder.size() == folderSize;
                        DockItemInfo folderItemInfo = (DockItemInfo) viewPosMapOnDock
                                .get(vitem);
                        UserFolderDialog dialog = (UserFolderDialog) LauncherApplication.getLauncherScreen().getLayer(6);
                        // When the dialog is showing this very folder, each match is sent in
                        // message 6002 to target 6 instead of being removed here.
                        if (dialog.isVisible() && dialog.getFolderContainer() == vitem) {
                            delete = false;
                            for (ShortcutInfo itemToBeremoved : (ArrayList<ShortcutInfo>)toBeRemovedInFolder) {
                                LauncherApplication.sendMessage(6, null, 6002, 0, new Object[]{itemToBeremoved});
                            }
                            // Rebuilds the dock record's children from the folder info's current
                            // contents so both lists hold the same entries.
                            folderItemInfo.children.clear();
                            folderItemInfo.children.addAll(folderInfo.contents);
                        } else {
                            FolderViewContainer folderViewContainer = (FolderViewContainer) vitem;
                            for (ShortcutInfo itemToBeremoved : (ArrayList<ShortcutInfo>)toBeRemovedInFolder) {
                                folderViewContainer.removeShortcut(itemToBeremoved);
                            }
                            // An emptied folder is queued like a shortcut; otherwise only its
                            // record's children are resynchronised.
                            if (allItemsToBeRemovedInFolder) {
                                dockItemInfoListToBeRemoved.add(viewPosMapOnDock.get(vitem));
                                if (screenNum == currentScreen) {
                                    dockItemsViewsOnCurrentScreen.add(vitem);
                                } else {
                                    dockItemViewsToBeRemoved.add(vitem);
                                }
                            } else {
                                folderItemInfo.children.clear();
                                folderItemInfo.children.addAll(folderInfo.contents);
                            }
                        }
                    }
                }
            }
            // Only views off the current screen are detached here; those on currentScreen stay
            // attached.
            if (dockItemViewsToBeRemoved.size() > 0) {
                for (GLView view : (ArrayList<GLView>)dockItemViewsToBeRemoved) {
                    dockScreenContainer.removeView(view);
                }
                dockItemViewsToBeRemoved.clear();
                // re-number the remaining items of this dock screen
                final int dockScreenContainerChildSize = dockScreenContainer.getChildCount();
                // Index tags are rewritten to the new child positions: removing the view at 1 of
                // 0..3 tags the rest 0, 1 and 2.
                for(int index = 0; index < dockScreenContainerChildSize; index++) {
                	dockScreenContainer.getChildAt(index).setTag(R.integer.dock_index, index);
                }
            }
        }

        // Example: on one screen with indexes 0..3, removing 1 then 3 first shifts 2 and 3 down to
        // 1 and 2, the queued item included, and then removing the item now at 2 shifts nothing,
        // leaving 0 and 1.
        for (DockItemInfo itemToBeRemoved : (ArrayList<DockItemInfo>)dockItemInfoListToBeRemoved) {
            service.deleteDockItem(itemToBeRemoved);
            dockItemInfos.remove(itemToBeRemoved);
            for (DockItemInfo itemNotToRemove : (ArrayList<DockItemInfo>)dockItemInfos) {
                if (itemToBeRemoved.screenId == itemNotToRemove.screenId
                        && itemNotToRemove.index > itemToBeRemoved.index) {
                    itemNotToRemove.index--;
                    // Each shifted record is passed to addDockItem with its lowered index.
                    service.addDockItem(itemNotToRemove);
                }
            }
        }
        return delete;
    }
}

/*
 * Action that opens page 2 of the dock editor and picks the dock implementation by the model flag.
 */
package com.elrilia.data;

import com.elrilia.framework.ModelFlags;

import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.classic.dock.Dock;
import com.elrilia.nextlauncher.scene.dock.DockScene;

class DockShortcutAction implements Action {
    final RecommendedItemRegistry owner;

    DockShortcutAction(RecommendedItemRegistry recommendedItemRegistry) {
        this.owner = recommendedItemRegistry;
    }

    @Override
    public void execute() {
        LauncherHost lancher = LauncherApplication.getLauncherHost();

        // When the flag is false, layer 3 is shown first and layer 5 must be a Dock; otherwise
        // layer 5 must be a DockScene. A view of the other type does nothing.
        if (!ModelFlags.getModel()) {
            lancher.showLayer(3, false, 1, -1, null);
            GLView dockView = lancher.getLayer(5);
            if (dockView instanceof Dock) {
                ((Dock) dockView).getDockLayout().showEditPage(2, null);
            }
        } else {
            GLView dockView = lancher.getLayer(5);
            if (dockView instanceof DockScene) {
                ((DockScene) dockView).openPage(2, null);
            }
        }
    }
}

/*
 * Action run for one menu entry after the indicator menu hides. For default shortcuts it first
 * closes whichever scene layer is showing, chosen by the action of the given intent; then it
 * always starts the entry's own intent through the launcher host. For the icon-edit action it also
 * plays the dock's edit animation.
 */
package com.elrilia.nextlauncher.indicator;

import com.elrilia.data.AbstractShortcutManager;

import com.elrilia.framework.ModelFlags;

import android.content.Intent;

import com.go.gl.view.GLView;
import com.elrilia.data.DockShortcutManager;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.classic.appdrawer.Appdrawer2D;
import com.elrilia.nextlauncher.preview.Preview;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3D;
import com.elrilia.nextlauncher.scene.dock.DockScene;
import com.elrilia.nextlauncher.scene.preview.PreviewScene;

class ShortcutActionHandler implements ActionCallback {
    final SmartMenu menu;
    final Object info;
    /**
     * Used only to choose which scene to close; the launch below uses the entry's own intent.
     */
    final Intent intent;
    final LauncherScreen scenes;
    ShortcutActionHandler(SmartMenu smartMenu, Object data, Intent it, LauncherScreen sh) {
        this.menu = smartMenu;
        this.info = data;
        this.intent = it;
        this.scenes = sh;
    }
    @Override
    public void onAction() {
        // Non-default entries skip scene closing and are only launched.
        if (AbstractShortcutManager.isDefault((ShortcutInfo) info)) {
            // The wallpaper action closes only an app drawer, checking layer 2 before layer 306,
            // through onHomeKeyPressed(false).
            if (intent != null && "com.evrotia.intent.action.WALLPAPER".equals(intent.getAction())) {
                if (scenes.isLayerShowing(2)) {
                    ((Appdrawer2D) scenes.getLayer(2)).onHomeKeyPressed(false);
                } else if (scenes.isLayerShowing(306)) {
                    ((Appdrawer3D) scenes
                            .getLayer(306)).onHomeKeyPressed(false);
                }
            } else if (intent != null
                       && ("com.elrilia.nextlauncher.intent.action.SHOW_HIDE_NEXT_KEY".equals(intent.getAction())
                           || "com.evrotia.intent.action.SHOW_HIDE_STATUSBAR".equals(intent.getAction())
                           || "com.evrotia.intent.action.SHOW_EXPEND_BAR".equals(intent.getAction())
                           || "com.evrotia.intent.action.SHOW_PREFERENCES".equals(intent.getAction())
                           || "com.evrotia.intent.action.SYSSETTING".equals(intent.getAction()))) {
                // these actions leave the current scene open
            } else {
                // Any other action closes the first showing layer in the order 2, 3, 308, 306;
                // e.g. with layers 3 and 306 both showing, only layer 3 is exited.
                if (scenes.isLayerShowing(2)) {
                    ((Appdrawer2D) scenes.getLayer(2)).onHomeKeyPressed(false);
                } else if (scenes.isLayerShowing(3)) {
                    // Layer 3 is cast to PreviewScene or to Preview depending on
                    // ModelFlags.getModel().
                    if (ModelFlags.getModel()) {
                        // The screen-effect action exits with true and posts nothing; other
                        // actions exit with false and then post message 32008 to 305.
                        if (intent != null && "com.evrotia.intent.action.SCREENEFFECT".equals(intent.getAction())) {
                            ((PreviewScene) scenes.getLayer(3)).exit(true);
                        } else {
                            ((PreviewScene) scenes.getLayer(3)).exit(false);
                            LauncherApplication.postMessage(305, this,
                                    32008, 1, new Object[]{null});
                        }
                    } else {
                        ((Preview) scenes.getLayer(3)).exit(false);
                    }
                } else if (scenes.isLayerShowing(308)) {
                    ((PreviewScene) scenes.getLayer(308)).exit(true);
                } else if (scenes.isLayerShowing(306)) {
                    ((Appdrawer3D) scenes
                            .getLayer(306)).onHomeKeyPressed(false);
                }
            }
        }
        // The launch happens for every entry, after any scene closing above.
        final Intent targetIt = ((ShortcutInfo) info).intent;
        LauncherApplication.getLauncherHost().startIntent(targetIt, null);
        // For the icon-edit action, the dock plays its edit animation with 400 and 0 when layer 5
        // is a DockScene.
        if (targetIt != null && "com.evrotia.intent.action.ICON_EDIT".equals(targetIt.getAction())) {
            LauncherScreen sh = LauncherApplication.getLauncherHost();
            if (sh.getLayer(5) instanceof DockScene) {
                GLView dockBar = sh.getLayer(5);
                if (dockBar instanceof DockScene) {
                    ((DockScene) dockBar).getDockView().playEditAnimation(400, 0);
                }
            }
        }
    }

}

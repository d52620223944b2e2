/*
 * Listens to one item's animation in a group of count items and sends a message with the item's
 * ShortcutInfo only when the listener at the last index finishes.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;

class CylinderItemAnimListener extends AnimationListenerAdapter {
    final FolderCylinderGridView scene;
    final int index;
    final int count;
    final ShortcutInfo info;
    CylinderItemAnimListener(FolderCylinderGridView scene, int index, int count, ShortcutInfo info)
    {
        super();
        this.scene = scene;
        this.index = index;
        this.count = count;
        this.info = info;
    }

    public void onAnimationEnd(Animation animation)
    {
        super.onAnimationEnd(animation);
        // With count 5, only the listener built with index 4 sends, so the group produces one
        // message rather than five.
        if(index == count - 1)
            LauncherApplication.sendMessage(6, this, 6007, 0, new Object[] {
                info
            });
    }
}

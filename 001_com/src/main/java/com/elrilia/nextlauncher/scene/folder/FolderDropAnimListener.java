/*
 * At the end of a drop animation, releases the dropped view and adds its shortcut to the folder. A
 * temp view and a DragView each get their own release task posted to the scene; the shortcut is
 * appended and icons are laid out and redrawn right away, before the posted release runs.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.nextlauncher.classic.appdrawer.views.Appdrawer2DTempView;
import com.elrilia.nextlauncher.drag.DragView;

// Referenced classes of package com.elrilia.nextlauncher.scene.folder:
//            FolderViewScene, TempViewReleaseTask, DragViewReleaseTask

class FolderDropAnimListener extends AnimationListenerAdapter {
    final FolderViewScene scene;
    final GLView view;
    final ShortcutInfo info;
    FolderDropAnimListener(FolderViewScene scene, GLView view, ShortcutInfo info)
    {
        super();
        this.scene = scene;
        this.view = view;
        this.info = info;
    }

    public void onAnimationEnd(Animation animation)
    {
        // Any other view type gets no release task.
        if(view instanceof Appdrawer2DTempView)
            scene.post(new TempViewReleaseTask(this));
        else
        if(view instanceof DragView)
            scene.post(new DragViewReleaseTask(this));
        // Without folder info the shortcut is not added and nothing is laid out.
        if(scene.folderInfo != null)
        {
            scene.folderInfo.contents.add(info);
            scene.layoutShortcutIcons();
            scene.invalidate();
        }
    }
}

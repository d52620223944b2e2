/*
 * Posted by FolderDropAnimListener when the dropped view is an Appdrawer2DTempView; when run, it
 * casts that view and dismisses it, outside the animation callback.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.elrilia.nextlauncher.classic.appdrawer.views.Appdrawer2DTempView;

// Referenced classes of package com.elrilia.nextlauncher.scene.folder:
//            FolderDropAnimListener

class TempViewReleaseTask implements Runnable {
    final FolderDropAnimListener owner;
    TempViewReleaseTask(FolderDropAnimListener owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        ((Appdrawer2DTempView)owner.view).dismiss();
    }
}

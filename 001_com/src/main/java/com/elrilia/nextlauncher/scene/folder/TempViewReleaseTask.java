package com.elrilia.nextlauncher.scene.folder;

import com.elrilia.nextlauncher.classic.appdrawer.views.Appdrawer2DTempView;

// Referenced classes of package com.elrilia.nextlauncher.scene.folder:
//            FolderDropAnimListener

class TempViewReleaseTask implements Runnable {
    /**
     * Posted only for an Appdrawer2DTempView, so the cast below holds.
     */
    final FolderDropAnimListener owner;
    TempViewReleaseTask(FolderDropAnimListener owner1)
    {
        owner = owner1;
    }

    public void run()
    {
        ((Appdrawer2DTempView)owner.view).dismiss();
    }
}

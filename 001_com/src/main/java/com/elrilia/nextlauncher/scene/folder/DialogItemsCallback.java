/*
 * After an animation finishes, moves items into the folder view. It looks up the views for the
 * given items from the adapter and hands them, with the folder's visible views and the scene, to
 * DrawerPositionAnimator. The same list then becomes the folder view's pending list, the folder
 * data is saved, and the page-change listener is removed.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.nextlauncher.appdrawer.animation.DrawerPositionAnimator;
import com.elrilia.nextlauncher.folder.FolderDataManager;

import java.util.ArrayList;
import java.util.List;

// Referenced classes of package com.elrilia.nextlauncher.scene.folder:
//            UserFolderDialogScene

class DialogItemsCallback implements AnimationCallback {
    final UserFolderDialogScene scene;
    final ArrayList items;
    DialogItemsCallback(UserFolderDialogScene scene, ArrayList items)
    {
        super();
        this.scene = scene;
        this.items = items;
    }

    @Override
    public void onAnimationFinished(GLView view)
    {
        List list = scene.adapter.getViews(items);
        DrawerPositionAnimator drawerPositionAnimator = DrawerPositionAnimator.getInstance();
        drawerPositionAnimator.animateToPositions(list, scene.folderView.getVisibleViews(), scene);
        // The pending list is the exact list just handed to the animator.
        scene.folderView.setPendingList(list);
        // Saves scene.items, the scene's own list, not the items passed to this callback.
        FolderDataManager.getInstance().addFolderItems(scene.folderInfo, scene.items);
        scene.folderView.setPageChangeListener(null);
    }
}

/*
 * Handles both ends of a dialog close animation. At the start it blocks interaction and, in mode
 * 0, marks the scene closing; at the end it hides the optional view and layout, and in mode 0
 * reports a page to onSwipeFinished, empties the items list and hides the indicator.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;

import java.util.ArrayList;

// Referenced classes of package com.elrilia.nextlauncher.scene.folder:
//            UserFolderDialogScene

class DialogCloseAnimListener extends AnimationListenerAdapter {
    final UserFolderDialogScene scene;
    final int mode;
    final GLView view;
    final GLLinearLayout layout;
    final int count;
    final int targetIndex;
    final ArrayList items;
    DialogCloseAnimListener(UserFolderDialogScene scene, int mode, GLView view, GLLinearLayout layout, int count, int targetIndex, ArrayList items)
    {
        super();
        this.scene = scene;
        this.mode = mode;
        this.view = view;
        this.layout = layout;
        this.count = count;
        this.targetIndex = targetIndex;
        this.items = items;
    }

    public void onAnimationStart(Animation animation)
    {
        scene.interactive = false;
        // Modes other than 0 only block interaction and leave closing as it was.
        if(mode == 0)
            scene.closing = true;
    }

    public void onAnimationEnd(Animation animation)
    {
        // view and layout may each be null and are hidden only when given; the layout also drops
        // its animation.
        if(view != null)
            view.setVisibility(GLView.INVISIBLE);
        if(layout != null)
        {
            layout.setVisibility(GLView.INVISIBLE);
            layout.clearAnimation();
        }
        if(mode == 0)
        {
            // A positive count reports the fixed value 4; otherwise targetIndex is reported, so
            // count 0 with targetIndex 2 reports 2.
            if(count > 0)
                scene.onSwipeFinished(4);
            else
                scene.onSwipeFinished(targetIndex);
            // The list is cleared in place, so every holder of this same list sees it empty.
            items.clear();
            scene.indicator.setVisibility(GLView.INVISIBLE);
        }
    }
}

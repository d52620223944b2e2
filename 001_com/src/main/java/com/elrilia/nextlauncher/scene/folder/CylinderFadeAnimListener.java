/*
 * Reacts to a fade animation on the cylinder grid, where show picks a reveal or hide path and
 * delay decides whether the end triggers follow-up work. A reveal makes the target visible and,
 * with zero delay, resumes the grid; a hide with zero delay posts code 2 to the grid's handler 20
 * ms later.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;

class CylinderFadeAnimListener extends AnimationListenerAdapter {
    final FolderCylinderGridView scene;
    final boolean show;
    final GLView target;
    final int delay;
    CylinderFadeAnimListener(FolderCylinderGridView scene, boolean show, GLView target, int delay)
    {
        super();
        this.scene = scene;
        this.show = show;
        this.target = target;
        this.delay = delay;
    }

    public void onAnimationRepeat(Animation animation)
    {
        // While showing, each repeat strips any animation left on the pressed view; the null check
        // skips this when nothing is pressed.
        if(show && scene.pressedView != null)
            scene.pressedView.clearAnimation();
    }

    public void onAnimationStart(Animation animation)
    {
        super.onAnimationStart(animation);
        // For a hide, layoutDone is set as the fade begins, not when it ends.
        if(!show)
            scene.layoutDone = true;
    }

    public void onAnimationEnd(Animation animation)
    {
        if(show)
        {
            target.setVisibility(GLView.VISIBLE);
            if(delay == 0)
                scene.resumeIfOpened();
        } else
        if(delay == 0)
            scene.handler.sendEmptyMessageDelayed(2, 20L);
    }
}

/*
 * Handles the end of a fade-out animation on a target view. If the grid is still animating, a new
 * animation from the grid's factory replaces the finished one; otherwise the target's animation is
 * cleared. The listener then removes itself from the stored animation. Finally it queues a
 * GridFadeOutDoneListener as a post-layout task and posts a GridShowBarRunnable to show the bar.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.go.gl.view.GLView;

class GridFadeOutListener implements AnimationListener {
    final Appdrawer3DGridView grid;
    final GLView target;
    final Animation animation;

    GridFadeOutListener(final Appdrawer3DGridView grid, GLView target, Animation animation) {
        this.grid = grid;
        this.target = target;
        this.animation = animation;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        if (grid.animating) {
            Animation stageAnimation = grid.animationFactory.createAnimation();
            target.startAnimation(stageAnimation);
        } else {
            target.clearAnimation();
        }
        this.animation.setAnimationListener(null);
        grid.addPostLayoutTask(new GridFadeOutDoneListener(this));
        grid.post(new GridShowBarRunnable(this));
    }

    public void onAnimationRepeat(Animation animation) {
    }
}

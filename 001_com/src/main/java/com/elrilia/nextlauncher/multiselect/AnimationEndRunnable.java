/*
 * Finishes one gather or spread animation for MultiSelectManager, reading and writing the
 * manager's fields directly. For the MultiSelectView mapped to the animation, it reports the
 * source view and gatherState to gatherListener and drops that view from items unless flipped. It
 * then decrements pendingCount. The run that brings pendingCount to zero tears down the shared
 * state.
 */
package com.elrilia.nextlauncher.multiselect;

import com.go.gl.animation.Animation;
import com.elrilia.framework.LauncherApplication;

import java.util.Set;

class AnimationEndRunnable implements Runnable {


    private final Animation animation;
    private final MultiSelectManager manager;

    AnimationEndRunnable(MultiSelectManager multiSelectManager, Animation animation) {
        manager = multiSelectManager;
        this.animation = animation;
    }

    @Override
    public void run() {
        // An animation missing from animationMap skips this per-view work but still decrements
        // pendingCount below.
        if (manager.animationMap.get(animation) != null) {
            if (null != manager.gatherListener) {
                manager.gatherListener.onItemSelected(
                        manager.animationMap.get(animation).getSourceView(),
                        manager.gatherState);
            }
            if (!manager.flipped) {
                manager.items.remove(manager.animationMap.get(animation).getSourceView());
            }

            // With gatherState 3 the view is reset here, because the final pass below resets all
            // views only when gatherState is 2.
            if (manager.getActiveScreen().getDragPosition() == 2
                    && manager.gatherState == 3) {
                manager.animationMap.get(animation).resetState();
            }
        }
        // Each run decrements once. For example, with pendingCount 3 the third run brings it to 0.
        manager.pendingCount--;
        // the last finished animation resets the whole selection state
        if (manager.pendingCount <= 0) {
            if (manager.gatherState == 2) {
                for (Animation anim : manager.animationMap.keySet()) {
                    MultiSelectView selectView = manager.animationMap.get(anim);
                    selectView.resetState();
                    selectView.cleanup();
                }
            }
            // In drag position 2, or after a flip, gatherView and the manager's selection are left
            // in place.
            if (manager.getActiveScreen().getDragPosition() != 2 && !manager.flipped) {
                if (null != manager.gatherView) {
                    manager.gatherView.cleanup();
                }

                manager.cleanup();
            }
            manager.gatherState = 0;
            manager.flipped = false;
            if (manager.gatherListener != null) {
                manager.gatherListener.onAnimationsDone();
                manager.templateLayer.refresh();
            }

            manager.spreading = false;
            // In drag position 2 input stays disabled; otherwise it is re-enabled here.
            if (manager.getActiveScreen().getDragPosition() != 2) {
                LauncherApplication.getInstance().getLauncherHost().setInputEnabled(true);
            }
        }

    }

}

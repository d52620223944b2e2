/*
 * Runs the end-of-animation work that the controller's onAnimationEnd posts to the layer for each
 * collapse or gather move. It reads and writes the controller's package fields directly: it
 * reports the finished item to the listener, drops it from selectedViews and decrements
 * pendingCount. The run that brings the count to zero resets state, finishing and collapsing, ends
 * the layer animation and turns input back on.
 */
package com.elrilia.nextlauncher.scene.multiselect;

import com.go.gl.animation.Animation;
import com.elrilia.framework.LauncherApplication;

import java.util.Set;

class AnimationEndRunnable implements Runnable {
    final MultiSelectController owner;
    final Animation animation;

    AnimationEndRunnable(MultiSelectController owner, Animation animation) {
        this.owner = owner;
        this.animation = animation;
    }

    @Override
    public void run() {
        // An animation missing from animationMap still counts down pendingCount below; only the
        // per-item work is skipped.
        if (owner.animationMap.get(animation) != null) {
            if (owner.listener != null) {
                owner.listener.onItemStateChanged(
                        ((MultiSelectSceneView) owner.animationMap.get(animation)).getSource(), owner.state);
            }
            if (!owner.finishing) {
                owner.selectedViews.remove(((MultiSelectSceneView) owner.animationMap.get(animation)).getSource());
            }
            if (owner.getCurrentHost().getLayoutMode() == 306
                    && owner.state == MultiSelectController.STATE_FINISH) {
                ((MultiSelectSceneView) owner.animationMap.get(animation)).hide();
            }
        }
        owner.pendingCount--;
        // the last finished animation tears the selection down
        if (owner.pendingCount <= 0) {
            if (owner.state == MultiSelectController.STATE_UNCOLLATE) {
                for (Animation key : (Set<Animation>) owner.animationMap.keySet()) {
                    MultiSelectSceneView view = (MultiSelectSceneView) owner.animationMap.get(key);
                    if (view != null) {
                        view.hide();
                        view.cleanup();
                    }
                }
            }
            // Controller cleanup clears animationMap, so it has to come after the hiding loop
            // above, which walks that map.
            if (owner.getCurrentHost().getLayoutMode() != 306 && !owner.finishing) {
                if (owner.gatherScene != null) {
                    owner.gatherScene.cleanup();
                }
                owner.cleanup();
            }
            owner.state = MultiSelectController.STATE_NORMAL;
            owner.finishing = false;
            if (owner.listener != null) {
                owner.listener.onAnimationsFinished();
                owner.layer.endAnimation();
            }
            // collapsing is cleared only after the listener has been told, so isCollapsing still
            // reads true inside onAnimationsFinished.
            owner.collapsing = false;
            if (owner.getCurrentHost().getLayoutMode() != 306) {
                LauncherApplication.getLauncherHost().setInputEnabled(true);
            }
        }
    }
}

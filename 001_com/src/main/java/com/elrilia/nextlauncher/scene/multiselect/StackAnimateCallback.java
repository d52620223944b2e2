/*
 * Second stage of a collapse in layout mode 307: animateCollapseView sets it on a scene shown at
 * the item, and when the scene calls back it starts a move from the item's stack slot to its cell.
 * The move reports to the controller and is entered in animationMap, so its end goes through
 * onAnimationEnd and AnimationEndRunnable and counts against pendingCount. An icon inside a cell
 * layout is shown again once its move starts.
 */
package com.elrilia.nextlauncher.scene.multiselect;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.scene.workspace.CellLayoutScene;

import java.util.Iterator;

class StackAnimateCallback implements AnimationCallback {
    final MultiSelectController owner;
    final MultiSelectSceneView scene;
    final int fromX;
    final int toX;
    final int fromY;
    final int toY;
    final int index;
    final GLView source;

    StackAnimateCallback(MultiSelectController owner, MultiSelectSceneView scene, int fromX, int toX,
            int fromY, int toY, int index, GLView source) {
        this.owner = owner;
        this.scene = scene;
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        this.index = index;
        this.source = source;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        // Detached before the move starts, so this callback is not left on the scene.
        scene.setListener(null);
        Animation animation = owner.getCurrentHost().createAnimation(fromX, toX, fromY, toY, scene);
        animation.setInterpolator(InterpolatorFactory.getInterpolator(5, 0));
        animation.setFillAfter(true);
        // the cylinder part of a set carries the timing, otherwise the animation itself
        Animation timed = animation;
        // For a set only the cylinder child gets the 500 ms duration; the other children keep what
        // createAnimation gave them.
        if (animation instanceof AnimationSet) {
            Iterator iterator = ((AnimationSet) animation).getAnimations().iterator();
            while (iterator.hasNext()) {
                Animation child = (Animation) iterator.next();
                if (child instanceof CylinderAnimation) {
                    timed = child;
                    break;
                }
            }
        }
        timed.setDuration(500L);
        // The controller is the listener, so the end of this move is posted as an
        // AnimationEndRunnable.
        animation.setAnimationListener(owner);
        // Only the anchor's scene, index 0, attaches the gather scene to the host.
        if (index == 0) {
            owner.getCurrentHost().attachGather(source, owner.gatherScene, owner.finishing);
        }
        owner.animationMap.put(animation, scene);
        scene.startAnimation(animation);
        // An icon whose parent is a cell layout gets its layout's children refreshed and its icon
        // and title made visible again.
        if (source instanceof IconView && source.getGLParent() instanceof CellLayoutScene) {
            ((CellLayoutScene) source.getGLParent()).refreshChildren();
            ((IconView) source).setIconVisible(true);
            ((IconView) source).setTitleVisible(true);
        }
    }
}

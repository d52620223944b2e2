/*
 * First stage of startSelect: layoutFanned gives one to each new scene, and when the scene calls
 * back this reports the item, records the scene in selectionScenes and starts a move into the
 * fanned stack. There are three stack slots; index 3 and above share slot 2. In the app drawer the
 * move is measured relative to the scene itself; elsewhere it runs between absolute positions. The
 * move's end goes to StackLayoutAnimationListener, not to the controller's onAnimationEnd.
 */
package com.elrilia.nextlauncher.scene.multiselect;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3D;

import java.util.Iterator;

class StackLayoutCallback implements AnimationCallback{
    final MultiSelectController owner;
    final int index;
    final MultiSelectHost host;
    final int offsetY;
    final int totalCount;
    final int targetX;
    final int targetY;
    StackLayoutCallback(final MultiSelectController owner,
            final int index,
            final MultiSelectHost currentHost,
            final int i,
            final int childCount,
            final int tx,
            final int ty) {
        this.owner = owner;
        this.index = index;
        this.host = currentHost;
        // layoutFanned passes 0 here, so offsetY adds nothing to toY.
        this.offsetY = i;
        this.totalCount = childCount;
        targetX = tx;
        targetY = ty;
    }

    @Override
    public void onAnimationFinished(final GLView view) {
        MultiSelectSceneView msv;
        int i;
        int fromY = 0;
        msv = (MultiSelectSceneView) view;
        msv.setListener(null);
        i = ((index >= 3) ? 2: index);

        if (owner.listener != null) {
            owner.listener.onItemStateChanged(msv.getSource(), owner.state);
        }

        int fromX;
        int toX;
        int toY;
        // 306 is the app drawer scene
        if (host.getLayoutMode() == 306) {
            int gridWidth = ((Appdrawer3D) LauncherApplication.getLauncherHost()
                    .getLayer(306)).appGridView.getWidth();
            // Both x values are taken modulo the grid width so scenes on different drawer pages
            // compare within one page, e.g. left 1500, msv left 820, width 720 give 60 - 100 =
            // -40.
            int shiftX = owner.left % gridWidth - msv.getLeft() % gridWidth;
            toX = MultiSelectDimens.spacing * i + shiftX;
            // Slot i sits (totalCount - i - 1) spacings below owner.top: with three items slot 0
            // is two spacings down and slot 2 is at owner.top.
            toY = owner.top + offsetY - msv.getParams().y + (totalCount - i - 1) * MultiSelectDimens.spacing;
            fromX = 0;
        } else {
            // Elsewhere the move starts at the item's on-screen icon position and ends i spacings
            // right of owner.left.
            fromX = targetX;
            toX = owner.left + MultiSelectDimens.spacing * i;
            fromY = targetY;
            toY = owner.top + (totalCount - i - 1) * MultiSelectDimens.spacing;
        }
        owner.selectionScenes.add(msv);
        Animation animation = host.createAnimation(fromX, toX, fromY, toY, msv);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        // the cylinder part of a set carries the timing, otherwise the animation itself
        Animation timed = animation;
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
        // The interpolator goes on the timed part only, unlike StackAnimateCallback, which sets it
        // on the whole animation.
        timed.setInterpolator(InterpolatorFactory.getInterpolator(5, 1));
        animation.setAnimationListener(new StackLayoutAnimationListener(this));
        msv.startAnimation(animation);
    }
}

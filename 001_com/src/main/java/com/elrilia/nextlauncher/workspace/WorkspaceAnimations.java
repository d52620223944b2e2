/*
 * Builds and starts the workspace's enter and exit animations for the current page's items.
 * animateCurrentScreen animates the workspace itself and sends each item through animateIcon,
 * which attaches a FinishAnimationListener that clears that item's animation. Only the last item's
 * listener calls finishAnimation, which ends the transition; when the page is empty, a
 * DelayedFinishRunnable posted after 400 ms does so instead. animateOtherItems separately slides
 * every item but one into place from the nearest page edge.
 */
package com.elrilia.nextlauncher.workspace;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLView;
import com.elrilia.gl.widget.ext.GLWidgetView;
import com.elrilia.nextlauncher.classic.appdrawer.style.DrawerStyle;

public class WorkspaceAnimations {
	
	/**
	 * Slides every item except child in from outside its region. Items whose vertical centre is in
	 * the top quarter come from above by half the page height, and those in the bottom quarter
	 * from below. The rest come from the left or right by the full page width, depending on which
	 * half holds their horizontal centre. Example: with page height 1600, an item at y 100 with
	 * height 200 has centre 200, which is at most 400, so it starts 800 above. Returns whether any
	 * item was animated.
	 */
	public static boolean animateOtherItems(Workspace workspace, GLView child, LayoutMetrics metric, Animation.AnimationListener listener) {
		CellLayout content = workspace.getCurrentCellLayout();
        int count = content.getItemCount();
        float xStep = metric.pageRect.height() * 1.0f / 4;
        float yStep = metric.pageRect.width() * 1.0f / 2;
        boolean needSetAnimationListener = true;
        boolean result = false;
        for (int i = 0; i < count; i++) {
            GLView view = content.getItemAt(i);
            if (view == child) {
                child.clearAnimation();
            } else {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
                float toXDelta;
                float toYDelta;
                if (lp.y + lp.height / 2 <= xStep) {
                    toXDelta = 0;
                    toYDelta = -2 * xStep;
                } else if (lp.y + lp.height / 2 >= 3 * xStep) {
                    toXDelta = 0;
                    toYDelta = 2 * xStep;
                } else {
                    int xMid = lp.x;
                    if (xMid + lp.width / 2 <= yStep) {
                        toXDelta = -2 * yStep;
                        toYDelta = 0;
                    } else {
                        toXDelta = 2 * yStep;
                        toYDelta = 0;
                    }
                }

                TranslateAnimation anim =
                        new TranslateAnimation(toXDelta, 0, toYDelta, 0);
                anim.setInterpolator(new DecelerateInterpolator(1.5f));
                anim.setDuration(400);
                // The listener goes on at most one animation, the first non-child item among the
                // last two indices, so it still fires once when child is one of them; if child is
                // the only item, it is never attached.
                if (needSetAnimationListener && listener != null &&
                        (i == count - 2|| i == count - 1)) {
                    anim.setAnimationListener(listener);
                    needSetAnimationListener = false;
                }
                view.startAnimation(anim);
                result = true;
            }
        }
        return result;
	}
	
	public static void clearItemAnimations(Workspace workspace) {
		CellLayout content = workspace.getCurrentCellLayout();
        if (content != null) {
            content.clearItemAnimations();
        }
	}
	
	public static void animateCurrentScreen(Workspace workspace, boolean in) {
        int page = workspace.getCurrentPage();
        // Pages that are missing or not a CellLayout are skipped with no animation started.
        if (workspace.getChildAt(page) == null ||
                !(workspace.getChildAt(page) instanceof CellLayout)) {
            return;
        }
    	CellLayout contents = (CellLayout)workspace.getChildAt(page);
        int count = contents.getItemCount();
        workspace.startAnimation(DrawerStyle.getWorkspaceAnimation(in, workspace));
        if (count > 0) {
            int[] xy = new int[2];
            int[] workspaceXY = new int[] { workspace.getLeft(), workspace.getTop() };
            for (int i = 0; i < count; i++) {
                GLView view = contents.getItemAt(i);
                // Each item moves between its window position and a point horizontally centred in
                // the workspace, at the workspace top minus the item's top.
                view.getLocationInWindow(xy);
                boolean isLast = (i == count - 1);
                animateIcon(workspace, in, view, xy[0], 
                        (workspace.getWidth() - view.getWidth()) / 2, xy[1],
                        workspaceXY[1] - view.getTop(), isLast);
            }
        } else {
        	// With no items there is no listener to finish the transition, so it finishes after
        	// the same 400 ms the icon animations last.
        	workspace.postDelayed(
        			new DelayedFinishRunnable(workspace, in), 400);
        }
    }
	
	/**
	 * Combines scale, translate and fade for one item, moving outward and fading out when in is
	 * true and returning when it is false. Widgets scale to 0 rather than 0.7. fillAfter keeps the
	 * end state until FinishAnimationListener clears the animation.
	 */
	private static void animateIcon(Workspace workspace, boolean in, 
    		GLView view, float startX, float endX, float startY, float endY, 
    		boolean isLast) {
        float scale = .7f;
        if (view instanceof GLWidgetView) {
            scale = 0f;
        }
        view.setHasPixelOverlayed(false);
        AnimationSet set = new AnimationSet(false);
        ScaleAnimation scaleAnimation;
        AlphaAnimation alphaAnimation;
        TranslateAnimation translateAnimation;
        if (in) {
            scaleAnimation =
                    new ScaleAnimation(1, scale, 1,
                            scale, 1, 0.5f,
                            1, 0f);
            translateAnimation = new TranslateAnimation(0, endX - startX
                    , 0, endY - startY);
            translateAnimation.setInterpolator(new AccelerateInterpolator(1.5f));
            alphaAnimation =
                    new AlphaAnimation(1, 0);
        } else {
            scaleAnimation =
                    new ScaleAnimation(scale, 1f, scale,
                            1f, 1, 0.5f,
                            1, 0f);
            translateAnimation = new TranslateAnimation(endX - startX, 0,
                    endY - startY, 0);
            translateAnimation.setInterpolator(new DecelerateInterpolator(1.5f));
            alphaAnimation =
                    new AlphaAnimation(0, 1);
        }
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.setFillAfter(true);
        set.setDuration(400);

        set.setInterpolator(InterpolatorFactory.getInterpolator(6, 1));
        // Only the scale part carries the listener, and only the last item's listener finishes the
        // transition.
        scaleAnimation.setAnimationListener(
        		new FinishAnimationListener(view, isLast, workspace, in));
        view.startAnimation(set);
    }
	
	/**
	 * Ending an in transition calls setContentShown(false, true); ending an out transition clears
	 * the animating flag and re-enables the children.
	 */
	static void finishAnimation(Workspace workspace, boolean in) {
        if (in) {
        	workspace.setContentShown(!in, true);
        } else {
        	workspace.setAnimating(false);
        	workspace.setChildrenEnabled(true);
        }
    }
	
}

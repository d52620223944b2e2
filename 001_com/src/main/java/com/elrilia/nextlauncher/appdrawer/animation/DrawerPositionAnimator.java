/*
 * Animates drawer views from where they were to where a new layout placed them. recordPositions
 * must run before the layout changes, storing copies of both view lists and each view's left and
 * top. Afterwards, animate gives every view a 500 ms slide from its recorded spot to its current
 * one. The callback fires when the last view of the second list finishes.
 */
package com.elrilia.nextlauncher.appdrawer.animation;

import android.view.animation.Interpolator;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DrawerPositionAnimator {
	private static DrawerPositionAnimator INSTANCE;
	
	private Interpolator interpolator = InterpolatorFactory.getInterpolator(1, 0);
	
	private List fromViews;
	private List toViews;
	private List fromPositions;
	private List toPositions;
	
	public static DrawerPositionAnimator getInstance(){
		if(INSTANCE == null){
			INSTANCE = new DrawerPositionAnimator();
		}
		return INSTANCE;
	}
	
	/**
	 * 记录view的位置
	 */
	public void recordPositions(List fromView, List toView){
		fromViews = new ArrayList(fromView);
		if(fromPositions == null){
			fromPositions = new ArrayList();
		} else {
			fromPositions.clear();
		}
		if(fromViews != null){
			for(Iterator it = fromViews.iterator(); it.hasNext();){
				GLView view = (GLView) it.next();
				// Null entries still get a {0, 0} slot so positions stay index-aligned with the
				// view list.
				int pos[] = view != null ? new int[]{view.getLeft(), view.getTop()} : new int[]{0, 0};
				fromPositions.add( pos );
			}
		}
		toViews = new ArrayList(toView);
		if(toPositions == null){
			toPositions = new ArrayList();
		} else {
			toPositions.clear();
		}
		if(toViews != null){
			for(Iterator it = toViews.iterator(); it.hasNext();){
				GLView view = (GLView) it.next();
				int pos[] = view != null ? new int[]{view.getLeft(), view.getTop()} : new int[]{0, 0};
				toPositions.add( pos );
			}
		}
	}
	
	/**
	 * 将view从记录的位置移动到当前位置，最后一个view结束时回调cb
	 */
	public void animateToPositions(List fromView, List toView, AnimationEndCallback cb){
		// Positions are looked up by index, so each list must match the recorded one in length and
		// order.
		if(fromView != null && toView != null){
			int size = fromView.size();
			for(int i = 0; i < size; i++){
				GLView view = (GLView) fromView.get(i);
				animateView(view, (int[])fromPositions.get(i), false, cb);
			}
			int size2 = toView.size();
			for(int i = 0; i < size2; i++){
				GLView view = (GLView) toView.get(i);
				// A view is flagged last when its final occurrence is the list's last slot: in [a,
				// b, c] only c is, but in [c, b, c] both calls on c are.
				animateView(view, (int[])toPositions.get(i), toView.lastIndexOf(view) == size2 - 1, cb);
			}
			// With an empty second list no animation can report an end, so the callback runs right
			// away.
			if(size2 == 0){
				cb.onFinished();
			}
			fromViews.clear();
			toViews.clear();
		}
	}
	
	/**
	 * 对记录的view播放动画
	 */
	public void animate(AnimationEndCallback cb){
		animateToPositions(fromViews, toViews, cb);
	}
	
	private void animateView(GLView view, int[] toPos, boolean isLast, AnimationEndCallback cb){
		if(view == null){
			if(isLast){
				cb.onFinished();
			}
			return;
		}
		// The slide starts offset by recorded minus current position and ends at zero: recorded
		// left 100, now 300, gives xDelta -200.
		int xDelta = toPos[0] - view.getLeft();
		int yDelta = toPos[1] - view.getTop();
		TranslateAnimation animation = new TranslateAnimation(xDelta, 0, yDelta, 0);
		animation.setDuration(500);
		animation.setInterpolator( interpolator );
		animation.setAnimationListener(new PositionAnimationListener(this, view, isLast, cb));
		view.startAnimation(animation);
	}
}

/*
 * Hosts one FastSearchView and places it on a reference plane at depth hiddenOffset, so its
 * measured and laid-out bounds are the view's rectangle projected through the GL root view.
 * dispatchDraw clips to those bounds and paints a shadow over the result, while show and hide run
 * a combined translation and fade. The parent must be an Appdrawer3D, because bounds are worked
 * out from its location in the GL root.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views.fastsearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.Translate3DAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLViewGroup;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3D;

public class FastSearchSceneView extends GLViewGroup {
	
	/**
	 * Until setHiddenOffset is called, the plane depth stays at -1.
	 */
	private float hiddenOffset = -1;
	private GLDrawable shadowDrawable = null;
	FastSearchView searchView;

	public FastSearchSceneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public FastSearchSceneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public FastSearchSceneView(Context context) {
		super(context);
		initViews();
	}
	
	private void initViews() {
		shadowDrawable = GLDrawable.getDrawable(getResources(), R.drawable.search_shadow);
		searchView = new FastSearchView(getContext());
		addView(searchView);
	}

	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int[] mes = computeScreenBounds(l, t, r, b);
		int left = mes[0], top = mes[1], right = mes[2], bottom = mes[3];
		searchView.layout(left, top, right, bottom);
		// The shadow shares the search view's bounds, so it covers exactly the clipped area.
		shadowDrawable.setBounds(left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int width = View.MeasureSpec.getSize(widthSpec);
		int height = View.MeasureSpec.getSize(heightSpec);
		setMeasuredDimension(width, height);
		int[] mes = computeScreenBounds(0, 0, width, height);
		int left = mes[0], top = mes[1], right = mes[2], bottom = mes[3];
		if (searchView != null) {
			searchView.measure(right - left, bottom - top);
		}
	}
	
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		canvas.clipRect(searchView.getLeft(), searchView.getTop(),
				searchView.getRight(), searchView.getBottom());
		super.dispatchDraw(canvas);
		// Drawn after the children, so the shadow sits on top of the search view.
		shadowDrawable.draw(canvas);
	}
	
	/**
	 * 将矩形投影到 hiddenOffset 深度的参考平面上，返回相对父视图的坐标
	 */
	private int[] computeScreenBounds(int l, int t, int r, int b) {
		int[] ret = new int[4];
		int[] loaction = new int[2];
		float[] pos = new float[2];
		((Appdrawer3D)getGLParent()).getLoactionInGLViewRoot(loaction);
		// The parent location moves the local rectangle into root coordinates, and y is negated
		// going into the projection and negated back coming out. For a parent at (0, 100) and a
		// rectangle (0, 0, 1080, 200), the corners (0, -100) and (1080, -300) are projected, then
		// shifted back by the parent location.
		int left = loaction[0] + l;
		int top = loaction[1] + t;
		int right = loaction[0] + r;
		int bottom = loaction[1] + b;
		getGLRootView().projectFromWorldToReferencePlane(left, - top, hiddenOffset, pos);
		left = (int)pos[0];
		top = (int)- pos[1];
		getGLRootView().projectFromWorldToReferencePlane(right, - bottom, hiddenOffset, pos);
		right = (int)pos[0];
		bottom = (int)- pos[1];
		ret[0] = left - loaction[0];
		ret[1] = top - loaction[1];
		ret[2] = right - loaction[0];
		ret[3] = bottom - loaction[1];
		return ret;
	}
	
	public void resetSearch() {
		searchView.clearSearch();
	}
	
	public boolean isSearchActive() {
		return searchView.hasResults();
	}

	public boolean isExpanded() {
		return false;
	}
	
	public void hideView() {
		setVisibility(View.GONE);
		// Hides at once with no animation, unlike animateHide.
		searchView.hideSearch(false);
	}
	
	public void setHiddenOffset(float hiddenOffset) {
		// Stores the negated half: setHiddenOffset(400) gives a plane depth of -200, used for both
		// projection and animation.
		this.hiddenOffset = -(hiddenOffset / 2);
	}
	
	public void showView() {
		setVisible(true);
		searchView.showSearch(false);
		AnimationSet animation = createAnimation(true);
		startAnimation(animation);
	}
	
	public void animateHide() {
		AnimationSet animation = createAnimation(false);
		startAnimation(animation);
	}
	
	/**
	 * 创建显示或隐藏搜索插件所需要的动画
	 * @param isShow true 为显示动画，false 为隐藏动画
	 * @return 位移与透明度组合的动画
	 */
	private AnimationSet createAnimation(boolean isShow) {
		AnimationSet as = new AnimationSet(false);
		
		Translate3DAnimation translateAnimation;
		AlphaAnimation alphaAnimation;
		
		if(isShow) {
			// The last two arguments run from hiddenOffset to 0 when showing and from 0 to
			// hiddenOffset when hiding, together with a fade in or out over 500 ms.
			translateAnimation = new Translate3DAnimation(0, 0, 0, 0, hiddenOffset, 0);
			alphaAnimation = new AlphaAnimation(0, 1);
		} else {
			translateAnimation = new Translate3DAnimation(0, 0, 0, 0, 0, hiddenOffset);
			alphaAnimation = new AlphaAnimation(1, 0);
		}
		translateAnimation.setInterpolator(InterpolatorFactory.getInterpolator(2));
		translateAnimation.setFillAfter(false); 
		as.addAnimation(translateAnimation);
		alphaAnimation.setFillAfter(false);
		as.addAnimation(alphaAnimation);
		as.setAnimationListener(new AnimationEndListener(this, isShow));
		as.setDuration(500);
		return as;

	}
	
	
	
	
}

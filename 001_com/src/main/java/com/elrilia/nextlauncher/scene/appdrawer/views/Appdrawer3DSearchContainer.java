/*
 * Hosts the 3D app-drawer search panel in a GL frame layout and places it on a plane at a chosen
 * depth. show() inflates a fresh Appdrawer3DSearchView, hands it the shared depth, adds it and
 * animates it in. hide() and quickHide() animate it out, and listeners that receive this container
 * handle the end of each animation. onLayout projects the container's bounds through the GL root
 * view at that depth, so each child lines up with where the renderer draws that plane. Back and
 * menu presses go to the search view only while it exists and is visible.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.Translate3DAnimation;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3D;

public class Appdrawer3DSearchContainer extends GLFrameLayout {

	Appdrawer3DSearchView searchView = null;

	/**
	 * Stays -1 until setDepth runs, then holds minus half the value passed in. The layout
	 * projection, the animations and the child view's measuring all read it.
	 */
	private float depth = -1;

	public Appdrawer3DSearchContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppDrawerLog.debug(getClass(), "new", "context, attrs");
	}

	public Appdrawer3DSearchContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		AppDrawerLog.debug(getClass(), "new", "context, attrs, defStyle");
	}

	/**
	 * 重写此方法使子View能够显示在指定的3D位置上
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Only the projected top-left corner is used: every visible child is placed there and
		// keeps its measured size.
		int[] rect = computeLayoutRect(left, top, right, bottom);
		int glLeft = rect[0];
		int glTop = rect[1];
		
		final int count = getChildCount();
		for(int i=0; i<count; i++){
			GLView view = getChildAt(i);
			if (view == null || view.getVisibility() == View.GONE) {
				continue;
			}
			
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
			int childWidth = view.getMeasuredWidth();
			int childHeight = view.getMeasuredHeight();
			
			int childLeft = glLeft;
			int childTop = glTop;

			view.layout(childLeft, childTop, childLeft+childWidth, childTop+childHeight);
		}
	}
	
	/**
	 * Returns {left, top, right, bottom} relative to the parent. It shifts the local bounds into
	 * root coordinates, projects two opposite corners onto the reference plane at depth, then
	 * shifts them back.
	 */
	private int[] computeLayoutRect(int left, int top, int right, int bottom){
		int[] rect = new int[4];
		int[] loc = new int[2];
		float[] target = new float[2];
		
		// 获取当前3D View相对于gl-root-view的（左上角）位置
		((Appdrawer3D)getGLParent()).getLoactionInGLViewRoot(loc);
		
		// 计算该3D View的绝对坐标
		int gllLeft = loc[0] + left;
		int gllTop = loc[1] + top;
		int glRight = loc[0] + right;
		int glBottom = loc[1] + bottom;

		// 根据depth来匹配在该位置GL绘制的坐标
		getGLRootView().projectFromWorldToReferencePlane(gllLeft, -gllTop, depth, target);
		// Y is negated before projecting and negated again after. The projection works with y
		// pointing up, while layout coordinates grow downward.
		int glLeft = (int)target[0];
		int glTop = (int)-target[1];
		
		getGLRootView().projectFromWorldToReferencePlane(glRight, -glBottom, depth, target);
		int gLRight = (int)target[0];
		int gLBottom = (int)-target[1];
		
		// 计算相对于当前父View的位置
		rect[0] = glLeft - loc[0];
		// Subtracting the parent's root offset undoes the shift made above, so the projected
		// values can be used as local layout coordinates.
		rect[1] = glTop - loc[1];
		
		rect[2] = gLRight - loc[0];
		rect[3] = gLBottom - loc[1];
		return rect;
	}
	
	/**
	 * The && chain stops early, so clearSelection runs only on a present, visible view. The result
	 * is true only if it actually left the long-press state.
	 */
	public boolean consumeBack() {
		return searchView != null && searchView.isVisible()
				&& searchView.clearSelection();
	}

	/**
	 * Mirrors consumeBack for the menu key, using dismissSelection.
	 */
	public boolean consumeMenu() {
		return searchView != null && searchView.isVisible()
				&& searchView.dismissSelection();
	}

	/**
	 * Each call inflates a new search view. Its depth is set before addView so the first onMeasure
	 * already uses the right projection scale.
	 */
	public void show() {
		AppDrawerLog.debug(getClass(), "show", null);
		setVisible(true);
		searchView = (Appdrawer3DSearchView) GLLayoutInflater.from(mContext).inflate(R.layout.scene_appdrawer_search_view, null);
		searchView.setDepth(depth);
		addView(searchView);
		startAnimation(createAnimation(true));
	}
	
	/**
	 * When showing, z moves from depth to 0 while alpha goes 0 to 1; when hiding, z moves from 0
	 * to depth while alpha goes 1 to 0. Both run for 500 ms. fillAfter is false, so the transform
	 * is dropped when the animation ends.
	 */
	private AnimationSet createAnimation(boolean showing) {
		AnimationSet a;
		Translate3DAnimation translate;
		AlphaAnimation alpha;
		a = new AnimationSet(false);
		if (showing) {
			translate = new Translate3DAnimation(0, 0, 0, 0, depth, 0);
			alpha = new AlphaAnimation(0F, 1F);
		} else {
			translate = new Translate3DAnimation(0, 0, 0, 0, 0, depth);
			alpha = new AlphaAnimation(1F, 0F);
		}
		translate.setInterpolator(InterpolatorFactory.getInterpolator(2));
		translate.setFillAfter(false);
		a.addAnimation(translate);

		alpha.setFillAfter(false);
		a.addAnimation(alpha);
		a.setAnimationListener(new SearchHideAnimationAdapter(this, showing));
		a.setDuration(500L);
		return a;
	}
	
	public void hide() {
		AppDrawerLog.debug(getClass(), "hide", null);
		startAnimation(createAnimation(false));
	}
	
	/**
	 * Plain 100 ms fade with no 3D movement. SearchCloseAnimationAdapter receives this container
	 * when it finishes.
	 */
	public void quickHide(){
		AppDrawerLog.debug(getClass(), "quickHide", null);
		AlphaAnimation a = new AlphaAnimation(1F, 0F);
		a.setAnimationListener(new SearchCloseAnimationAdapter(this));
		a.setDuration(100L);
		startAnimation(a);
	}

	public void setDepth(float depth) {
		// For example, setDepth(800) stores -400. An existing search view is updated at once so
		// its measure scale stays in step.
		this.depth = -depth/2;
		if(searchView != null){
			searchView.setDepth(this.depth);
		}
	}
	
	/**
	 * Does nothing before show(); otherwise it has the search view reload its data and re-run the
	 * current query.
	 */
	public void refresh(){
		if(searchView != null){
			searchView.onAppChange();
		}
	}
	
}

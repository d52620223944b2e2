/*
 * Wraps one inflated FastSearchBarView as the search bar: initViews inflates it and adds it at
 * full size, onLayout stretches it over the bar, and dispatchDraw paints it only while the
 * inherited showKeyView flag is set. The key dragging, sliding and switch animation hooks are
 * empty, so calls to them change nothing here.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views.fastsearch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLLayoutInflater;
import com.elrilia.nextlauncher.R;

public class FastSearchBar extends SearchGroupView{
	
	private FastSearchBarView searchView;

	public FastSearchBar(Context context) {
		super(context);
	}

	public FastSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FastSearchBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initViews() {
		// getSearchView returns null until this has run; the layout params given to addView below
		// are the ones the child gets.
		searchView = (FastSearchBarView)GLLayoutInflater.from(getContext()).inflate(R.layout.fast_search_bar_layout, null);
		addView(searchView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
	}

	@Override
	public void setItemsActive(boolean active) {
		
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The child fills this bar, in the bar's own coordinates.
		searchView.layout(0, 0, r - l, b - t);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		measureSuper(widthSpec, heightSpec);
	}

	@Override
	public void scrollKeyView(int offset) {
		
	}

	@Override
	public void resetKeyView() {
		
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// When showKeyView is false nothing is drawn, though the child stays attached and laid
		// out.
		if (showKeyView) {
			drawChild(canvas, searchView, getDrawingTime());
		}
	}
	
	@Override
	public void releaseKey() {		
	}

	@Override
	public void dragKey(int x, int y) {	
	}

	@Override
	public void slideKeyOut(int distance) {
	}

	@Override
	public void animateSwitch(boolean show) {	
	}

	@Override
	public void clearAnimations() {
	}

	public FastSearchBarView getSearchView() {
		return searchView;
	}
	
}

/*
 * Draws one of two theme bitmaps for the trashcan, the pressed one while highlighted, and sizes
 * itself to the pressed bitmap. Both drawables come from the icon theme's workspace trashcan
 * selector, at construction and again on reload, which clears the old pair before loading new
 * ones.
 */
package com.elrilia.nextlauncher.deletezone;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.theme.value.StateListThemeItem;

/**
 * 垃圾桶
 */
public class TrashcanView extends GLView {
	
	private BitmapGLDrawable normalDrawable;
	private BitmapGLDrawable pressedDrawable;
	private int intrinsicWidth;
	private int intrinsicHeight;
	private boolean pressed;

	public TrashcanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pressed = false;
		loadDrawables();
	}
	
	public void reload() {
		loadDrawables();
	}
	
	/**
	 * On the first call, from the constructor, both drawables are still null, so only reload
	 * clears anything.
	 */
	private void loadDrawables() {
		if (normalDrawable != null) {
			normalDrawable.clear();
		}
		
		if (pressedDrawable != null) {
			pressedDrawable.clear();
		}
		
		StateListThemeItem button = IconThemeManager.getInstance().sceneController.iconSource.workspace.getTrashcanSelector();
		normalDrawable = new BitmapGLDrawable((BitmapDrawable) button.getNormalState().getDrawable());
		pressedDrawable = new BitmapGLDrawable((BitmapDrawable) button.getPressedState().getDrawable());
		// Size comes from the pressed bitmap only, and onMeasure reports it whatever the measure
		// specs ask for.
		intrinsicWidth = pressedDrawable.getIntrinsicWidth();
		intrinsicHeight = pressedDrawable.getIntrinsicHeight();
	}
	
	@Override
	protected void onDraw(GLCanvas canvas) {
		super.onDraw(canvas);
		if (pressed) {
			pressedDrawable.draw(canvas);
		} else {
			normalDrawable.draw(canvas);
		}
	}
	
	public void setHighlight(boolean highlight) {
		pressed = highlight;
		// The redraw is needed because onDraw chooses the bitmap from this flag.
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		setMeasuredDimension(intrinsicWidth, intrinsicHeight);
	}
	
}

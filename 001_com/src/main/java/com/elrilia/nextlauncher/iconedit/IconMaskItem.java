/*
 * Wraps one entry of an IconMaskSelectView, backed by either a GLView or a GLDrawable loaded from
 * a resource id. It draws whichever is held and reports its size along the owner's orientation.
 */
package com.elrilia.nextlauncher.iconedit;

import com.go.gl.ICleanup;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.R;

public class IconMaskItem implements ICleanup {

	final IconMaskSelectView owner;
	private GLDrawable drawable;
	private GLView view;
	
	/**
	 * Values for kind: 0 means the drawable is drawn and sized, 1 means the view is.
	 */
	private final int drawableType = 0;
	private final int viewType = 1;
	private int kind;
	private String resourceName;
	
	/**
	 * View-backed item; kind ends as viewType and defaultSize stays 0.
	 */
	IconMaskItem(IconMaskSelectView owner, GLView view) {
		this.owner = owner;
		kind = drawableType;
		this.view = view;
		kind = viewType;
	}
	
	private int defaultSize;
	/**
	 * Drawable-backed item. An imgResId of -1 leaves both drawable and resourceName null, so sizes
	 * fall back to the app_icon_size dimension.
	 */
	IconMaskItem(IconMaskSelectView owner, int imgResId) {
		this.owner = owner;
		kind = drawableType;
		defaultSize = 0;
		if (imgResId != -1) {
			drawable = GLDrawable.getDrawable(owner.getResources(), imgResId);
			resourceName = owner.getResources().getResourceEntryName(imgResId);
		} 
		defaultSize = owner.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
		kind = 0;
	}
	
	public void draw(GLCanvas canvas) {
		if (isView()) {
			if (view != null) {
				view.draw(canvas);
			}
		} else {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}

	/**
	 * Views report their laid-out width, drawables their intrinsic width. A released view gives 0,
	 * while a null drawable gives defaultSize.
	 */
	public int getWidth() {
		int width = 0;
		if (isView()) {
			width = view == null ? 0 : view.getWidth();
		} else {
			width = drawable == null ? defaultSize : drawable.getIntrinsicWidth();
		}
		return width;
	}

	public int getHeight() {
		int height = 0;
		if (isView()) {
			height = view == null ? 0 : view.getHeight();
		} else {
			height = drawable == null ? defaultSize : drawable.getIntrinsicHeight();
		}
		return height;
	}
	
	/**
	 * Width when the owner is horizontal, height otherwise. getHalfSize uses integer division, so
	 * 75 gives 37.
	 */
	public int getSize() {
		int size = 0;
		if (owner.isHorizontal()) {
			size = getWidth();
		} else {
			size = getHeight();
		}
		return size;
	}
	
	public int getHalfSize() {
		return getSize() / 2;
	}
	
	private boolean isView() {
		return kind == viewType;
	}
	
	public String getResourceName() {
		return resourceName;
	}
	
	@Override
	public void cleanup() {
		if (drawable != null) {
			drawable.clear();
			drawable = null;
		}
		if (view != null) {
			view.cleanup();
			view = null;
		}
	}
}

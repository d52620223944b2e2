/*
 * Stands in for a selected icon or folder while it moves. It keeps the source view, draws only the
 * source's model or folder view, and is placed on the template layer at pixel coordinates by
 * placeAt. Each layout tells the callback, so a placement reports its arrival. resetState takes it
 * off the layer, and cleanup drops every reference.
 */
package com.elrilia.nextlauncher.multiselect;

import android.content.Context;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.folder.FolderView;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.templateLayer.TemplateLayer;

/**
 * Draws the icon model of a selected IconView (or the folder view of a FolderViewContainer) at a
 * pixel position on the template layer, tilted about X, while it flies to or from the gather
 * stack.
 */
public class MultiSelectView extends GLView {
	private GLView source;
	private GLView content;
	private TemplateLayer container;
	private TemplateLayer.LayoutParams params;
	private AnimationCallback callback;
	private float rotation;
	private float pivotY;
	private final Point location = new Point();

	public MultiSelectView(TemplateLayer container, Context context, GLView source, int left, int top,
			int width, int height) {
		super(context);
		this.container = container;
		this.source = source;
		if (source instanceof IconView) {
			// For an IconView only the child with id multmodel is drawn; for any other kind of
			// source, content stays null and nothing is drawn.
			content = source.findViewById(R.id.multmodel);
		} else if (source instanceof FolderViewContainer) {
			content = ((FolderViewContainer) source).getFolderView();
		}
		// The bounds are set directly, so the view has a size and a position before its first
		// layout.
		mLeft = left;
		mTop = top;
		mWidth = width;
		mHeight = height;
		mRight = left + width;
		mBottom = top + height;
		// The tilt turns about the bottom of the model.
		pivotY = content != null ? content.getHeight() : height;
	}

	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		// The params built by placeAt; null until it is first called.
		return params;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// Always measures to the size given at construction, whatever the specs.
		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		if (content == null) {
			return;
		}
		if (rotation != 0) {
			// Turns about the horizontal line at pivotY, the content's bottom, not about the
			// view's top.
			canvas.translate(0, pivotY);
			canvas.rotateAxisAngle(rotation, 1, 0, 0);
			canvas.translate(0, -pivotY);
		}
		content.draw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (callback != null) {
			// Told on every layout, not only the first.
			callback.onAnimationFinished(this);
		}
	}

	/**
	 * Shows this view on the template layer at pixel x, y, tilted by rotation degrees; the
	 * callback is told once it is laid out there.
	 */
	public void placeAt(int x, int y, float rotation) {
		this.rotation = rotation;
		location.set(x, y);
		TemplateLayer.LayoutParams lp = new TemplateLayer.LayoutParams(new FrameLayout.LayoutParams(0, 0));
		lp.width = mWidth;
		lp.height = mHeight;
		lp.x = x;
		lp.y = y;
		lp.useCellLayout = false;
		// Kept so that getLayoutParams returns these same params.
		params = lp;
		super.setLayoutParams(lp);
		// Only the first placement adds the view; later ones update the params and lay it out
		// again.
		if (container != null && getGLParent() == null) {
			container.addView(this);
		}
		requestLayout();
	}

	public Point getLocation() {
		return location;
	}

	public GLView getSourceView() {
		return source;
	}

	public void setCallback(AnimationCallback callback) {
		this.callback = callback;
	}

	public void setAnimationCallback(AnimationCallback callback) {
		// The same field as setCallback; the last one set is the one told.
		this.callback = callback;
	}

	/**
	 * Takes this view off the template layer and closes a folder model opened for the flight.
	 */
	public void resetState() {
		// Cleared before the removal, so nothing is told after the reset.
		callback = null;
		if (container != null) {
			container.removeView(this);
		}
		if (content instanceof FolderView) {
			((FolderView) content).setOpenState(false, 0);
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
		source = null;
		content = null;
		container = null;
		params = null;
		callback = null;
	}
}

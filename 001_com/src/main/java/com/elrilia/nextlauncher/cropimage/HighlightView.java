/*
 * Keeps the crop rectangle in image pixels and derives its screen form through the matrix handed
 * to onLayout, which must run before draw, getHit or handleMotion. A touch goes through getHit,
 * which turns a screen point into edge bits or MOVE. It then goes through handleMotion, which
 * converts the screen distance to image units and calls moveBy or growBy. Both clamp the rectangle
 * to the image and recompute state before invalidating the view.
 */
package com.elrilia.nextlauncher.cropimage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The crop rectangle drawn over the image being cropped. dragState is the rectangle in image
 * coordinates, state the same rectangle on screen. It can be moved and, at its edges, resized; a
 * fixed aspect ratio is kept when one was asked for.
 */
public class HighlightView {
	/**
	 * The flags are bits, and getHit starts from GROW_NONE and ORs edges onto it, so a left-edge
	 * hit returns 3 and a bottom-left corner 19; MOVE is only ever returned alone.
	 */
	public static final int GROW_NONE = 1;
	public static final int GROW_LEFT_EDGE = 1 << 1;
	public static final int GROW_RIGHT_EDGE = 1 << 2;
	public static final int GROW_TOP_EDGE = 1 << 3;
	public static final int GROW_BOTTOM_EDGE = 1 << 4;
	public static final int MOVE = 1 << 5;

	protected final View view;
	protected Rect state;
	protected RectF dragState;
	/**
	 * Bitmap bounds in image pixels, which moveBy and growBy keep dragState inside.
	 */
	protected RectF imageRect;
	/**
	 * The image-to-screen mapping, copied in onLayout so later changes to the caller's matrix do
	 * not move the rectangle.
	 */
	protected Matrix matrix;
	protected int mode = 0;
	/**
	 * Width over height of the rectangle when it was first set, used by growBy to tie the two axes
	 * together.
	 */
	protected float cropAspectRatio;
	protected boolean maintainAspectRatio = false;
	protected boolean circle = false;
	protected boolean hidden = false;
	/** False once clipping to a path has failed on this device. */
	protected boolean resizeLeftTopHandle = true;
	/** Handle drawn on the circle. */
	protected Drawable handleInset;
	/** Handle drawn on the left and right edges. */
	protected Drawable horizontalHandle;
	/** Handle drawn on the top and bottom edges. */
	protected Drawable layoutCallback;
	protected final Paint focusPaint = new Paint();
	protected final Paint noFocusPaint = new Paint();
	protected final Paint outlinePaint = new Paint();
	private boolean focused = false;

	public HighlightView(View view) {
		this.view = view;
	}

	public boolean hasFocus() {
		return focused;
	}

	public void setFocus(boolean focus) {
		focused = focus;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setHandles(Drawable horizontal, Drawable vertical, Drawable diagonal) {
		horizontalHandle = horizontal;
		// The vertical drawable is stored in layoutCallback and the diagonal one in handleInset.
		layoutCallback = vertical;
		handleInset = diagonal;
	}

	public void setMaintainAspectRatio(boolean maintain) {
		maintainAspectRatio = maintain;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setSize(int width, int height) {
	}

	public void draw(Canvas canvas) {
		onDraw(canvas);
	}

	protected void onDraw(Canvas canvas) {
		if (!hidden) {
			// state is null until onLayout has run.
			canvas.drawRect(state, outlinePaint);
		}
	}

	/**
	 * Lays the rectangle over an image of bitmapRect shown through matrix; imageRect is the
	 * starting crop rectangle.
	 */
	public void onLayout(Matrix matrix, Rect bitmapRect, RectF imageRect, boolean imageViewMatrix, boolean typeChange) {
		this.matrix = new Matrix(matrix);
		this.imageRect = new RectF(bitmapRect);
		// An existing rectangle survives relayouts unless typeChange is set. Height is floored at
		// 1 for the ratio, so a 1600x800 rectangle gives 2.0.
		if (dragState == null || typeChange) {
			dragState = new RectF(imageRect);
			cropAspectRatio = dragState.width() / Math.max(dragState.height(), 1f);
		}
		state = computeDisplayRect();
		focusPaint.setARGB(125, 50, 50, 50);
		noFocusPaint.setARGB(125, 50, 50, 50);
		outlinePaint.setStrokeWidth(3F);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setAntiAlias(true);
	}

	protected Rect computeDisplayRect() {
		RectF r = new RectF(dragState);
		matrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	public void invalidate() {
		state = computeDisplayRect();
	}

	/** The crop rectangle in image pixels. */
	public Rect getCropRect() {
		// Casting truncates, so a left of 200.7 becomes 200.
		return new Rect((int) dragState.left, (int) dragState.top, (int) dragState.right, (int) dragState.bottom);
	}

	/** Which edges, or the inside, the screen point hits. */
	public int getHit(float x, float y) {
		Rect r = computeDisplayRect();
		// slop is in screen pixels. With a screen rectangle (100,100)-(500,400), the point
		// (110,250) lies within 20 of the left edge and inside the vertical band, giving GROW_NONE
		// | GROW_LEFT_EDGE. The point (300,250) hits no edge and lies inside, giving MOVE.
		final float slop = 20f;
		boolean verticalCheck = (y >= r.top - slop) && (y < r.bottom + slop);
		boolean horizCheck = (x >= r.left - slop) && (x < r.right + slop);
		int retval = GROW_NONE;
		if ((Math.abs(r.left - x) < slop) && verticalCheck) {
			retval |= GROW_LEFT_EDGE;
		}
		if ((Math.abs(r.right - x) < slop) && verticalCheck) {
			retval |= GROW_RIGHT_EDGE;
		}
		if ((Math.abs(r.top - y) < slop) && horizCheck) {
			retval |= GROW_TOP_EDGE;
		}
		if ((Math.abs(r.bottom - y) < slop) && horizCheck) {
			retval |= GROW_BOTTOM_EDGE;
		}
		if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
			retval = MOVE;
		}
		return retval;
	}

	/** Moves or resizes by a screen distance, as the hit edge asks. */
	public void handleMotion(int edge, float dx, float dy) {
		Rect r = computeDisplayRect();
		if (edge == GROW_NONE || r.width() == 0 || r.height() == 0) {
			return;
		}
		// Screen distances become image distances through the ratio of the two widths; a rectangle
		// 1600 image pixels wide shown 864 pixels wide turns a dx of 10 into about 18.5.
		float xDelta = dx * (dragState.width() / r.width());
		float yDelta = dy * (dragState.height() / r.height());
		if (edge == MOVE) {
			moveBy(xDelta, yDelta);
		} else {
			// The axis whose edges were not hit is zeroed, so dragging the left edge up or down
			// leaves the height alone.
			if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
				xDelta = 0;
			}
			if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
				yDelta = 0;
			}
			// Left and top deltas are negated so that dragging outward grows the rectangle. growBy
			// insets both sides, so the rectangle grows or shrinks about its centre by twice the
			// delta.
			growBy((((edge & GROW_LEFT_EDGE) != 0) ? -1 : 1) * xDelta, (((edge & GROW_TOP_EDGE) != 0) ? -1 : 1) * yDelta);
		}
	}

	void moveBy(float dx, float dy) {
		dragState.offset(dx, dy);
		// Pushes the rectangle right and down back inside the image first, then left and up.
		dragState.offset(Math.max(0, imageRect.left - dragState.left), Math.max(0, imageRect.top - dragState.top));
		dragState.offset(Math.min(0, imageRect.right - dragState.right), Math.min(0, imageRect.bottom - dragState.bottom));
		state = computeDisplayRect();
		view.invalidate();
	}

	void growBy(float dx, float dy) {
		// With the ratio kept, dx decides dy; dy decides dx only when dx is 0.
		if (maintainAspectRatio) {
			if (dx != 0) {
				dy = dx / cropAspectRatio;
			} else if (dy != 0) {
				dx = dy * cropAspectRatio;
			}
		}
		RectF r = new RectF(dragState);
		// Growth is capped so the width stays within the image, and both sides move, hence 2 * dx.
		// With an image 2000 wide, a rectangle 1900 wide and dx 80, 1900 + 160 > 2000, so dx
		// becomes 50.
		if (dx > 0F && r.width() + 2 * dx > imageRect.width()) {
			dx = (imageRect.width() - r.width()) / 2F;
			if (maintainAspectRatio) {
				dy = dx / cropAspectRatio;
			}
		}
		if (dy > 0F && r.height() + 2 * dy > imageRect.height()) {
			dy = (imageRect.height() - r.height()) / 2F;
			if (maintainAspectRatio) {
				dx = dy * cropAspectRatio;
			}
		}
		r.inset(-dx, -dy);
		// Shrinking stops at 25 image pixels wide and, with the ratio kept, at 25 /
		// cropAspectRatio high.
		final float widthCap = 25F;
		if (r.width() < widthCap) {
			r.inset(-(widthCap - r.width()) / 2F, 0F);
		}
		float heightCap = maintainAspectRatio ? (widthCap / cropAspectRatio) : widthCap;
		if (r.height() < heightCap) {
			r.inset(0F, -(heightCap - r.height()) / 2F);
		}
		// The grown rectangle is shifted back inside the image on each axis, without resizing.
		if (r.left < imageRect.left) {
			r.offset(imageRect.left - r.left, 0F);
		} else if (r.right > imageRect.right) {
			r.offset(-(r.right - imageRect.right), 0);
		}
		if (r.top < imageRect.top) {
			r.offset(0F, imageRect.top - r.top);
		} else if (r.bottom > imageRect.bottom) {
			r.offset(0F, -(r.bottom - imageRect.bottom));
		}
		dragState.set(r);
		state = computeDisplayRect();
		view.invalidate();
	}
}

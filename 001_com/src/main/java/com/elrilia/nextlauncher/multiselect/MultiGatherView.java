/*
 * Lays out the gathered views as a diagonal stack, each child spacing pixels right of and above
 * the one before. It draws them last to first, under an optional tilt about the X axis and a
 * stored alpha. setStartBounds places it on the template layer. The animation callback is told
 * after every layout, while the gather callback and the gather runnable fire once, after the first
 * layout that has children, and are then cleared. cleanup drops the children and all callbacks.
 */
package com.elrilia.nextlauncher.multiselect;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.FrameLayout;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.scene.multiselect.MultiSelectDimens;
import com.elrilia.nextlauncher.templateLayer.TemplateLayer;

/**
 * The gathered icons of a multi-selection (or of a folder being gathered), stacked diagonally,
 * centred unless a top offset is set, tilted about the X axis by the gather rotation. After each
 * layout the animation callback is told; the gather callback only after the first layout.
 */
public class MultiGatherView extends GLRelativeLayout {

	private TemplateLayer templateLayer;
	private AnimationCallback animationCallback;
	private AnimationCallback gatherCallback;
	private Runnable gatherRunnable;
	/**
	 * -1 means the stack is centred vertically; any other value is the stack's top.
	 */
	private int offsetTop = -1;
	/**
	 * 255 is fully opaque, and then drawing applies no alpha.
	 */
	private int alpha = 255;
	private float gatherRotation;
	/**
	 * Set on the first layout and kept after that; 0 means not yet set.
	 */
	private float pivotY;
	private boolean hasFolders;

	public MultiGatherView(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();
		int itemWidth = 0;
		int itemHeight = 0;
		int totalWidth = 0;
		int totalHeight = 0;
		if (count > 0) {
			// Every child takes the first child's measured size.
			itemWidth = getChildAt(0).getMeasuredWidth();
			itemHeight = getChildAt(0).getMeasuredHeight();
			// Example: three 100-pixel items with spacing 10 make a 120 by 120 stack; in a
			// 200-wide view fromX is 40, so the lefts are 40, 50, 60 and the tops fromY+20,
			// fromY+10, fromY.
			totalWidth = itemWidth + (count - 1) * MultiSelectDimens.spacing;
			totalHeight = itemHeight + (count - 1) * MultiSelectDimens.spacing;
		}
		int fromX = (getWidth() - totalWidth) / 2;
		int fromY = offsetTop == -1 ? (getHeight() - totalHeight) / 2 : offsetTop;
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			// A gone child keeps its slot, so the others don't close up.
			if (child.getVisibility() == GLView.GONE) {
				continue;
			}
			int l = fromX + MultiSelectDimens.spacing * i;
			int t = fromY + (count - 1 - i) * MultiSelectDimens.spacing;
			// Taken from the first visible child, the lowest one, whose bottom is fromY +
			// totalHeight, the bottom edge of the stack.
			if (pivotY == 0) {
				pivotY = t + itemHeight;
			}
			child.layout(l, t, l + itemWidth, t + itemHeight);
		}
		if (animationCallback != null) {
			animationCallback.onAnimationFinished(this);
		}
		if (count > 0) {
			if (gatherCallback != null) {
				AnimationCallback callback = gatherCallback;
				// Cleared before the call, so a layout set off from inside the callback does not
				// run it twice.
				gatherCallback = null;
				callback.onAnimationFinished(this);
			}
			if (gatherRunnable != null) {
				Runnable runnable = gatherRunnable;
				gatherRunnable = null;
				// Posted rather than run, so it runs after this layout pass.
				post(runnable);
			}
		}
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Translate, rotate, translate back turns the stack about the horizontal line at pivotY
		// rather than about the view's top.
		if (gatherRotation != 0) {
			canvas.translate(0, pivotY);
			canvas.rotateAxisAngle(gatherRotation, 1, 0, 0);
			canvas.translate(0, -pivotY);
		}
		int oldAlpha = canvas.getAlpha();
		if (alpha != 255) {
			// multiplyAlpha scales whatever alpha the canvas already has; the old value is put
			// back after the children are drawn.
			canvas.multiplyAlpha(alpha);
		}
		// The first child lies on top, so the children are drawn last to first.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			GLView child = getChildAt(i);
			if (child.getVisibility() == GLView.VISIBLE) {
				drawChild(canvas, child, getDrawingTime());
			}
		}
		if (alpha != 255) {
			canvas.setAlpha(oldAlpha);
		}
	}

	public void setHasFolders(boolean hasFolders) {
		this.hasFolders = hasFolders;
	}

	public void setGatherRotation(float rotation) {
		gatherRotation = rotation;
	}

	public void setTemplateLayer(TemplateLayer layer) {
		templateLayer = layer;
	}

	/**
	 * Run once, after the gathered views were first laid out.
	 */
	public void setGatherCallback(Runnable callback) {
		gatherRunnable = callback;
	}

	public void setGatherCallback(AnimationCallback callback) {
		gatherCallback = callback;
	}

	/**
	 * Told after each layout; null stops it.
	 */
	public void setAnimationCallback(AnimationCallback callback) {
		animationCallback = callback;
	}

	public void setOffsetTop(int offset) {
		offsetTop = offset;
	}

	/**
	 * Places this view on the template layer at the given bounds (the spread starts where the
	 * folder stands).
	 */
	public void setStartBounds(int left, int top, int width, int height) {
		if (templateLayer == null) {
			return;
		}
		// Template-layer params with x and y in pixels; useCellLayout is off, so the pixel
		// position is the one used.
		TemplateLayer.LayoutParams lp = new TemplateLayer.LayoutParams(new FrameLayout.LayoutParams(0, 0));
		lp.width = width;
		lp.height = height;
		lp.x = left;
		lp.y = top;
		lp.useCellLayout = false;
		setLayoutParams(lp);
		// Added only once; later calls only change the bounds.
		if (getGLParent() == null) {
			templateLayer.addView(this);
		}
		templateLayer.setVisibility(GLView.VISIBLE);
		requestLayout();
	}

	/**
	 * Only stored; dispatchDraw applies it to the children.
	 */
	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	public void setColorFilter(int color, PorterDuff.Mode mode) {
		for (int i = 0; i < getChildCount(); i++) {
			GLView child = getChildAt(i);
			// Folder containers take the filter only after setHasFolders(true); other children are
			// left as they are.
			if (child instanceof GLModel3DView) {
				((GLModel3DView) child).setColorFilter(color, mode);
			} else if (hasFolders && child instanceof FolderViewContainer) {
				((FolderViewContainer) child).setColorFilter(color, mode);
			}
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
		// With the callbacks cleared, nothing is told after cleanup, even if a layout still
		// follows.
		removeAllViews();
		templateLayer = null;
		animationCallback = null;
		gatherCallback = null;
		gatherRunnable = null;
	}
}

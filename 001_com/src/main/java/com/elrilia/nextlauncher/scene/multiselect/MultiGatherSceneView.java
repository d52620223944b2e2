/*
 * Stacks its children diagonally, each one spacing step right of and above the previous one, and
 * draws them last child first. The stack is centred horizontally and either centred vertically or
 * placed at the top offset. Drawing can rotate the whole stack about the X axis through pivotY and
 * scale the canvas alpha. show and hide add this view to and remove it from the container given by
 * setContainer, and they do nothing until a container is set. The layout listener is told after
 * every layout pass.
 */
package com.elrilia.nextlauncher.scene.multiselect;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.FrameLayout;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.nextlauncher.scene.folder.FolderViewScene;
import com.elrilia.nextlauncher.templateLayer.TemplateLayer;

public class MultiGatherSceneView extends GLRelativeLayout {
	
	private GLFrameLayout container = null;
	private AnimationCallback layoutListener = null;
	/**
	 * -1 means no offset was set, so onLayout centres the stack vertically.
	 */
	private int topOffset = -1;
	private int alpha = 255;
	private float rotationAngle;
	private float pivotY;
	private boolean gathering;
	
	public MultiGatherSceneView(Context context) {
		super(context);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();
		int width = getWidth();
		int height = getHeight();
		int itemWidth = 0;
		int itemHeight = 0;
		int totalWidth = 0;
		int totalHeight = 0;
		if (count > 0) {
			itemWidth = getChildAt(0).getMeasuredWidth();
			itemHeight = getChildAt(0).getMeasuredHeight();
			// Every child is sized from the first child's measured size, e.g. 3 children of width
			// 100 with spacing 10 give a totalWidth of 120.
			totalWidth = (itemWidth + (count - 1)* MultiSelectDimens.spacing); 
			totalHeight = (itemHeight + (count - 1) * MultiSelectDimens.spacing); 
		} 
		int fromX = (width - totalWidth) / 2;
		int fromY = topOffset == -1 ? (height - totalHeight) / 2 : topOffset;
		// children are stacked diagonally, the first one at the bottom left
		for(int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() == GLView.GONE) {
				continue;
			}
			int l = fromX + MultiSelectDimens.spacing * i;
			// With count 3 and spacing 10, child 0 gets t = fromY + 20 and child 2 gets t = fromY.
			int t = fromY + (count - 1 - i) * MultiSelectDimens.spacing;
			int r = l + itemWidth;
			int b = t + itemHeight;
			// pivotY is set once, from the bottom of the first visible child laid out, and kept on
			// later layouts; a bottom of 0 leaves it unset until the next pass.
			if (pivotY == 0) {
				pivotY = b;
			}
			child.layout(l, t, r, b);
		}
		// Fires after every layout, not only the first, so the listener must tolerate repeated
		// calls.
		if (null != layoutListener) {
			layoutListener.onAnimationFinished(this);
		}
	}
	
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Translating to pivotY, rotating and translating back turns the stack about the
		// horizontal line y = pivotY.
		if (rotationAngle != 0) {
			canvas.translate(0, pivotY);
			canvas.rotateAxisAngle(rotationAngle, 1, 0, 0);
			canvas.translate(0, -pivotY);
		}
        // The current canvas alpha is saved so the multiply can be undone once the children are
        // drawn.
        int restoreCount = canvas.getAlpha();
        if (alpha != 255) {
        	canvas.multiplyAlpha(alpha);
        }
        final int count = getChildCount();
        // Drawing runs from the last child to the first, so the first child, the lowest in the
        // stack, ends up on top.
        for (int i = count - 1; i >= 0; i--) {
            final GLView child = getChildAt(i);
            if (child.getVisibility() == GLView.VISIBLE) {
            	drawChild(canvas, child, getDrawingTime());
            }
        }
		if (alpha != 255) {
			canvas.setAlpha(restoreCount);
		}
	}
	
	public void setContainer(GLFrameLayout container) {
		this.container = container;
	}
	
	public void setRotationAngle(float angle) {
		this.rotationAngle = angle;
	}
	
	public void show(int left, int top, int width, int height) {
		if (null == container) {
			return;
		}
		applyLayoutParams(left, top, width, height);
		container.addView(this);
		container.setVisibility(GLFrameLayout.VISIBLE);
		// A new layout pass places the children and then fires the layout listener.
		requestLayout();
	}

	public void hide() {
		if (null == container) {
			return;
		}
		container.removeView(this);
		container.setVisibility(GLFrameLayout.GONE);
	}
	
	private void applyLayoutParams(int left, int top, int width, int height) {
		// The frame params only seed the TemplateLayer params; with cell layout off, x and y give
		// the absolute position.
		FrameLayout.LayoutParams mlayoutParams = new FrameLayout.LayoutParams(0, 0);
		TemplateLayer.LayoutParams lp = new TemplateLayer.LayoutParams(mlayoutParams);
		lp.width = width;
		lp.height = height;
        lp.x = left;
        lp.y = top;
        lp.useCellLayout = false;
        super.setLayoutParams(lp);
	}
	
	public void setLayoutListener(AnimationCallback listener) {
		this.layoutListener = listener;
	}
	
	public void setTopOffset(int offset) {
		this.topOffset = offset;
	}
	
	@Override
	public void setAlpha(int alpha) {
		// Only stores the value for dispatchDraw; the superclass setAlpha is not called.
		this.alpha = alpha;
	}
	
	@Override
	public void setColorFilter(int color, PorterDuff.Mode mode) {
		// The filter reaches only children that are GLModel3DView or FolderViewScene; all other
		// children are skipped.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			if (child instanceof GLModel3DView) {
				((GLModel3DView)child).setColorFilter(color, mode);
			} else if (child instanceof FolderViewScene) {
				((FolderViewScene)child).setColorFilter(color, mode);
			}
		}
	}
	
	public void setGathering(boolean gathering) {
		this.gathering = gathering;
	}
	
	@Override
	public void cleanup() {
		// Removes the children and drops both references, so show and hide return early until
		// setContainer is called again.
		super.cleanup();
		removeAllViews();
		container = null;
		layoutListener = null;
	}
}

/*
 * Wraps one GL view in a temporary group that draws it with an adjustable alpha, inside a parent
 * that is usually a DeleteZoneClipContainer. attachAt adds this group to the parent and sizes it
 * to the child at the given offsets; cleanup removes it again and drops both references, so
 * attachAt must come before cleanup.
 */
package com.elrilia.nextlauncher.deletezone;

import android.content.Context;
import android.widget.FrameLayout;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gowidget.core.IGoWidget3D;

public class DeleteAnimView extends GLViewGroup {

	private GLView child;
	// Need remove from parent after cleanup
	private GLViewGroup parent;
	private int alpha = 255;

	public DeleteAnimView(Context context, GLView view, GLViewGroup parent) {
		super(context);
		child = view;
		this.parent = parent;
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Saves the canvas alpha so the multiply below affects only this child and is undone after
		// drawing.
		int saveCount = canvas.getAlpha();
		canvas.multiplyAlpha(alpha);

		if (child != null) {
			if (child instanceof IGoWidget3D) {
				// For IGoWidget3D children, the translation cancels the child's own left/top,
				// which drawChild would otherwise apply, so the child draws at this group's
				// origin.
				canvas.translate(-child.getLeft(), -child.getTop());
				drawChild(canvas, child, getDrawingTime());
				canvas.translate(child.getLeft(), child.getTop());
			} else {
				child.draw(canvas);
			}
		}
		canvas.setAlpha(saveCount);
	}

	public GLView getChild() {
		return child;
	}
	
	@Override
	public void setAlpha(int alpha){
		// Only stores the value; it takes effect on the next dispatchDraw.
		this.alpha = alpha;
	}
	
	@Override
	public void cleanup() {
		// Remove from parent
		super.cleanup();
		if (null != parent) {
			parent.removeView(this);
			// Clip views are cleared only when the parent is a DeleteZoneClipContainer.
			if (parent instanceof DeleteZoneClipContainer) {
				((DeleteZoneClipContainer)parent).clearClipViews();
			}
		}
		parent = null;
		child = null;
	}
	
	public void attachAt(int x, int y) {
		parent.addView(this);
		DeleteZoneClipContainer.LayoutParams lp = new DeleteZoneClipContainer.LayoutParams(
				new FrameLayout.LayoutParams(0, 0));
		lp.width = child.getWidth();
		lp.height = child.getHeight();
		lp.leftOffset = x;
		lp.topOffset = y;
		setLayoutParams(lp);
 	}

}

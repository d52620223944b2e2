/*
 * Stands in for targetView inside a TemplateLayer, taking the target's current size and drawing
 * the target through an optional FlipAnimation. showInParent places it at a grid cell. On the
 * frame where the animation reports it has finished, onDraw calls onFinished and removes this
 * view, and dismiss removes it early and cleans up both views. parentLayout is cast to
 * TemplateLayer, so it must be one.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.appdrawer.animation.FlipAnimation;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.templateLayer.TemplateLayer;

public class Appdrawer2DTempView extends GLView {
	private GLView targetView;
	private GLFrameLayout parentLayout;
	private FlipAnimation transitionAnimation;
	private int parentWidth;
	private int parentHeight;
	private SimpleCallback onFinished;
	private Transformation3D transform;
	private boolean animating;

	public Appdrawer2DTempView(Context context, GLView view, GLFrameLayout parent,
			int width, int height) {
		super(context);

		AppDrawerLog.debug(this.getClass(), "AppdrawerTempView",
				"new(context, view, parentHeight)");

		targetView = view;
		parentLayout = parent;
		parentWidth = width;
		parentHeight = height;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(targetView.getWidth(), targetView.getHeight());
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		// applyTransform returns false while the flip is still running, so the view asks for
		// another frame. The target is drawn on every frame, including the last one.
		if (animating) {
			if (!transitionAnimation.applyTransform(canvas)) {
				invalidate();
			} else {
				if (onFinished != null) {
					onFinished.onComplete();
				}
				// we have done
				parentLayout.removeView(this);
			}
		}
		targetView.draw(canvas);
	}

	public void showInParent(int cellX, int cellY) {
		if (parentLayout != null) {
			// The size comes from the target's current width and height. enabled is false, and
			// cellX/cellY place the view in the layer's grid.
			FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(0, 0);
			TemplateLayer.LayoutParams params = new TemplateLayer.LayoutParams(parentParams);
			params.width = targetView.getWidth();
			params.height = targetView.getHeight();
			params.cellX = cellX;
			params.cellY = cellY;
			params.enabled = false;
			setLayoutParams(params);

			if (transform != null) {
				((TemplateLayer) parentLayout).setZEnabled(false);
				((TemplateLayer) parentLayout).setTransform(transform);
			}
			((TemplateLayer) parentLayout).setVisibility(GLView.VISIBLE);
			parentLayout.addView(this);
		}
	}

	public void dismiss() {
		// Disappearing children are cleared only when an animation is attached, so a running
		// removal animation does not keep drawing.
		if (parentLayout != null) {
			parentLayout.removeView(this);
			if (getAnimation() != null) {
				parentLayout.clearDisappearingChildren();
			}
		}
		if (targetView != null) {
			targetView.cleanup();
		}
		cleanup();
	}
}

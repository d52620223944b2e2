/*
 * Renders each page as a textured EffectSlice grid that bends toward a cylinder and turns about a
 * vertical axis set back by curveRadius, fading as it turns. setup builds the grid and renders
 * from the layout's page rect and derives the angle step and curve radius. drawView rotates the
 * canvas and calls drawPage, which bends the grid by the animated factor and draws the page's
 * drawing cache as its texture. The factor goes to 1 when a scroll starts or a fling is
 * interrupted and to 0 when a fling starts.
 */
package com.elrilia.nextlauncher.workspace.effect;

import android.graphics.Rect;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.Texture;
import com.go.gl.graphics.geometry.TextureGLObjectRender;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenContainer;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;
import com.elrilia.nextlauncher.workspace.Workspace;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;
import com.elrilia.util.ScreenUtil;

/**
 * Bends the scrolled page around a curve and turns it while scrolling.
 */
public class SubScreenEffectorBase extends MSubScreenEffector {

	/**
	 * Radius of the bend and depth of the turn axis, set by setup.
	 */
	protected float curveRadius = 1.0f;
	protected EffectSlice slice;
	protected InterpolatorValueAnimation animator;
	/**
	 * Degrees per pixel of offset, so a full page width maps to 180 degrees.
	 */
	protected float angleStep;

	/**
	 * Background passes draw through frontRender, the others through backRender.
	 */
	protected TextureGLObjectRender frontRender;
	protected TextureGLObjectRender backRender;

	protected Rect bounds;

	public SubScreenEffectorBase() {
		animator = new InterpolatorValueAnimation(0);
		setup();
	}

	private void setup() {
		// Releases the renders and grid of any earlier setup before new ones are built.
		cleanup();

		frontRender = new TextureGLObjectRender();
		backRender = new TextureGLObjectRender();

		bounds = LayoutMetrics.getInstance(LauncherApplication.getContext().getApplicationContext()).pageRect;
		// Example: a 1080 by 1920 rect with 20dp at 60px gives 18 columns, angleStep 1/6 degree
		// per pixel and curveRadius 1.2 * 540 = 648.
		int columns = Math.max(1, bounds.width() / ScreenUtil.dpToPx(20));
		slice = new EffectSlice(this, columns, 1, true);
		slice.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
		angleStep = 180.0f / bounds.width();

		if (bounds.width() > bounds.height()) {
			curveRadius = 1.5f * (bounds.width() / 2);
		} else {
			curveRadius = 1.2f * (bounds.width() / 2);
		}

		animator.setInterpolation(InterpolatorFactory.getInterpolator(
				1, 0,
				new float[] { 3.0f }));
	}

	private void startAnimation(boolean visible, boolean delayed) {

		float from = animator.getValue();
		float to = (visible ? 1.0f : 0.0f);
		// Starts from the current value; a delayed start waits 100.
		animator.start(from, to, 300);
		animator.setStartOffset(delayed ? 100 : 0);
	}

	/**
	 * Turns off the drawing cache of the workspace and its pages.
	 */
	private void resetWorkspaceCache() {
		if (mContainer instanceof Workspace) {
			Workspace workspace = ((Workspace) mContainer);
			workspace.setDrawingCacheMode(false);
			for (int i = 0, count = workspace.getChildCount(); i < count; i++) {
				workspace.getChildAt(i).setDrawingCacheEnabled(false);
				workspace.getChildAt(i).destroyDrawingCache();
			}
			workspace.invalidate();
		}
	}

	/**
	 * Draws a single page
	 */
	public void drawPage(GLView page, float offset, GLCanvas canvas,
			TextureGLObjectRender render) {

		if (null == page || null == canvas) {
			return;
		}

		if (!page.isDrawingCacheEnabled()) {
			page.setDrawingCacheEnabled(true);
		}

		float angle = angleStep * offset;
		angle = angle / 180.0f;

		// Advances the bend animation once per page draw; factor 0 leaves the grid flat.
		animator.animate();
		float factor = animator.getValue();

		slice.bend(angle, factor);

		page.setAlpha(255);

		// Depth is on only while the cache is built and is turned off again for the grid draw.
		canvas.setDepthEnable(true);
		page.setDrawingCacheDepthBuffer(true);
		BitmapGLDrawable drawable = page
				.getDrawingCache(canvas);
		canvas.setDepthEnable(false);
		page.setDrawingCacheDepthBuffer(false);

		if (drawable != null) {
			Texture oldTexture = render.mTexture;
			Texture newTexture = drawable.getTexture();
			// Only a changed texture is swapped in, with duplicate called on the previous one
			// first.
			if (oldTexture != newTexture) {
				if (oldTexture != null) {
					oldTexture.duplicate();
				}
				render.setTexture(newTexture);
			}

			// Maps the page rect into the cache texture with v flipped: top 100 on a 1920-high
			// page gives 1 - 100/1920, about 0.948.
			slice.setTexcoords(bounds.left / (float) page.getWidth(),
					1 - bounds.top / (float) page.getHeight(),
					bounds.right / (float) page.getWidth(),
					1 - bounds.bottom / (float) page.getHeight());
			render.drawTranslucentObject(canvas, slice, 255, 255);
		}
	}

	/**
	 * Releases all allocated resources
	 */
	@Override
	public void cleanup() {
		if (null != frontRender) {
			frontRender.clear();
			frontRender = null;
		}
		if (null != backRender) {
			backRender.clear();
			backRender = null;
		}
		if (null != slice) {
			slice.clear();
			slice = null;
		}
		bounds = null;
	}

	@Override
	public boolean isAnimationing() {
		return !animator.isFinished();
	}

	@Override
	public boolean isNeedEnableNextWidgetDrawingCache() {
		return false;
	}

	@Override
	public void onAttach(SubScreenContainer container, ScreenScroller scroller) {
		super.onAttach(container, scroller);
		scroller.setDepthEnabled(true);
		scroller.setDepthUpdateOffset(100);
		scroller.setDepthDuration(300);
	}

	@Override
	public void onDetach() {
		// Restores the scroller's depth settings and turns page caches off before releasing
		// resources.
		mScroller.setDepthEnabled(false);
		mScroller.setDepthUpdateOffset(100);
		mScroller.setDepthDuration(200);
		resetWorkspaceCache();
		super.onDetach();

		cleanup();
	}

	@Override
	public void onFlipInterupted() {
		super.onFlipInterupted();

		startAnimation(true, false);
	}

	@Override
	public void onFlipStart() {
		super.onFlipStart();

		startAnimation(false, true);
	}

	@Override
	public void onScrollEnd() {
		// Page drawing caches, turned on by drawPage, are turned off once scrolling ends.
		resetWorkspaceCache();
	}

	@Override
	public void onScrollStart() {
		super.onScrollStart();

		startAnimation(true, false);
	}

	@Override
	public void onSizeChanged() {
		super.onSizeChanged();

		setup();
	}

	@Override
	public void onThemeSwitch() {
	}

	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int l, int t, boolean background) {
		return false;
	}


	@Override
	protected void drawView(GLCanvas canvas, int screen, int top, boolean background) {
		// An empty page rect draws nothing.
		if (bounds.width() < 1 || bounds.height() < 1) {
			return;
		}

		float offset = mScroller.getCurrentScreenDrawingOffset(background);
		GLViewGroup parent = (GLViewGroup) mContainer;
		// Offset as a fraction of a half turn: offset 270 with angleStep 1/6 gives -0.25, and the
		// canvas turns 45 degrees.
		float angle = -offset * angleStep;
		angle = angle / 180.0f;


		int saveCount1 = canvas.save();

		canvas.translate(mScroller.getScroll(), 0);

		int saveCount = WorkspaceUtils.saveCanvasForWorkspace(mContainer,canvas, mWidth / 2, mHeight);
		// The turn axis sits at the page's horizontal middle, curveRadius behind it.
		canvas.translate(bounds.width() / 2, 0, -curveRadius);

		canvas.rotateAxisAngle(-angle * 180.0f, 0, 1, 0);

		canvas.translate(-bounds.width() / 2, 0, curveRadius);

		int alpha = canvas.getAlpha();
		// Alpha factor is (1 - |angle|) * 510: 510 at rest, 382 at |angle| 0.25, and 0 at |angle|
		// 1, a 180-degree turn.
		canvas.multiplyAlpha((int) ((1.0f - Math.abs(angle)) * 255.0f * 2.0f));
		GLView view = parent.getChildAt(screen);
		drawPage(view, offset, canvas, background ? frontRender : backRender);

		if (saveCount != -1) {
			canvas.restoreToCount(saveCount);
		}
		canvas.restoreToCount(saveCount1);
		canvas.setAlpha(alpha);
	}
}

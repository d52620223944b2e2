/*
 * Wraps workspace pages around a sphere while scrolling. progressAnimation holds a value from 0 to
 * 1: onScrollStart animates it up, and onFlipStart animates it down after a delay, queued behind
 * any animation still running. Each drawView frame passes that value to two CurvedGrids, may draw
 * a sphere backdrop, tilts the scene by the vertical drag and turns the page about the vertical
 * axis. drawPageCache then maps the page's drawing cache onto a faint back grid and the front
 * grid. initLayout builds all geometry from the page rectangle, cleanup drops it, and
 * onSizeChanged rebuilds it.
 */
package com.elrilia.nextlauncher.workspace.effect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.Texture;
import com.go.gl.graphics.geometry.ColorGLObjectRender;
import com.go.gl.graphics.geometry.GLCircle;
import com.go.gl.graphics.geometry.TextureGLObjectRender;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenContainer;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;
import com.elrilia.nextlauncher.workspace.Workspace;
import com.elrilia.util.ScreenUtil;

public class SphereScreenEffector extends MSubScreenEffector {
	private ColorGLObjectRender colorRender;
	private GLCircle circle;
	private Rect screenRect;
	/**
	 * Distance from the screen plane to the sphere center: half the shorter side of the page
	 * rectangle, rescaled in landscape by the projection scale.
	 */
	private float depth = 1f;
	/**
	 * Vertical drag carried from one flip to the next; onFlipStart clamps it and onScrollEnd
	 * clears it.
	 */
	private float touchOffset = 0;
	/**
	 * 180 over the page width, so the percent in drawView is minus the drag offset divided by the
	 * page width.
	 */
	private float texScale;
	private GLDrawable sphereDrawable = null;
	private CurvedGrid frontGrid, backGrid;
	private TextureGLObjectRender frontRender, backRender;
	private InterpolatorValueAnimation progressAnimation = new InterpolatorValueAnimation(0.0f);

	public SphereScreenEffector() {
		initLayout();
		setVerticalSlide(true);
	}

	private void drawSphere(GLCanvas canvas) {
		if (sphereDrawable == null || colorRender == null || circle == null || screenRect == null) {
			return;
		}

		int count = canvas.save();
		// Centers the backdrop horizontally on the page rectangle at the sphere center's depth; it
		// fades in with progress.
		canvas.translate(screenRect.width() / 2 - sphereDrawable.getBounds().width() / 2, -screenRect.height()
				/ 2 - screenRect.top + sphereDrawable.getBounds().height() / 2, -depth);
		canvas.multiplyAlpha((int) (getProgress() * 255));
		sphereDrawable.draw(canvas);
		canvas.setAlpha(255);
		canvas.restoreToCount(count);

		// draw circle
		count = canvas.save();
		canvas.translate(0, 0, -depth);
		canvas.setDepthEnable(true);
		colorRender.draw(canvas, circle);
		canvas.restoreToCount(count);
	}

	final void startAnimation(boolean start, boolean delayed) {
		// Removing the listener stops a queued reverse from firing after this start.
		progressAnimation.setAnimationListener(null);
		// Starting from the current value lets a reversal midway continue smoothly. The run lasts
		// 300 ms and is delayed 200 ms when asked.
		float start0 = progressAnimation.getValue();
		float end0 = start ? 1f : 0f;
		progressAnimation.start(start0, end0, 300);
		progressAnimation.setStartOffset(delayed ? 200 : 0);
	}

	private void initLayout() {
		cleanup();

		frontRender = new TextureGLObjectRender();
		backRender = new TextureGLObjectRender();
		colorRender = new ColorGLObjectRender();
		colorRender.setColor(Color.TRANSPARENT);

		screenRect = LayoutMetrics.getInstance(LauncherApplication.getInstance().getApplicationContext()).pageRect;

		// One grid cell per 16 dp, with at least one: a 1080 px page at 48 px per cell gives 22
		// columns.
		int columns = Math.max(1, screenRect.width() / ScreenUtil.dpToPx(GRID_SIZE));
		int rows = Math.max(1, screenRect.height() / ScreenUtil.dpToPx(GRID_SIZE));
		frontGrid = new CurvedGrid(this, columns, rows, true, -90f, 3.1415925f);
		backGrid = new CurvedGrid(this, columns, rows, true, -90f, 3.1415925f);
		circle = new GLCircle(64, true);

		// setBounds resets a grid's radius from its bounds, so the later setRadius calls must
		// follow it.
		frontGrid.setBounds(screenRect.left, screenRect.top, screenRect.right, screenRect.bottom);
		texScale = 180f / screenRect.width();

		if (screenRect.width() < screenRect.height()) {
			// In portrait the back grid and circle are inset by 10% of the width on each side, for
			// example 108 px on a 1080 px page.
			int visiblePercent = (int) (.1f * screenRect.width());
			backGrid.setBounds(screenRect.left + visiblePercent, screenRect.top, screenRect.right - visiblePercent,
					screenRect.bottom);
			circle.setBounds(screenRect.left + visiblePercent, screenRect.top, screenRect.right - visiblePercent,
					screenRect.bottom);
		} else {
			// In landscape the inset is 5% of the height, at top and bottom.
			int visiblePercent = (int) (.1f * screenRect.height() * .5f);
			backGrid.setBounds(screenRect.left, screenRect.top + visiblePercent, screenRect.right, screenRect.bottom
					- visiblePercent);
			circle.setBounds(screenRect.left, screenRect.top + visiblePercent, screenRect.right, screenRect.bottom
					- visiblePercent);
			// if screen width is more than normal horizontal screen, deduce arc
			// angle
			if (screenRect.width() > screenRect.height() * 1.5f) {
				// Above a 3:2 aspect ratio, an offset of PI/4 keeps only latitudes from PI/4 to
				// 3PI/4.
				frontGrid.setArcOffset((float) (Math.PI / 4));
				backGrid.setArcOffset((float) (Math.PI / 4));
			}
		}

		backGrid.setTexcoords(0, 0, 1, 1);
		circle.setTexcoords(0, 0, 1, 1);

		// calculate sphere depth
		depth = Math.min(screenRect.width(), screenRect.height()) / 2;
		// if screen width is more than height, scale down the objects
		if (screenRect.width() > screenRect.height() && mContainer instanceof GLView) {
			GLContentView rootView = ((GLView) mContainer).getGLRootView();
			if (rootView != null) {
				// Depth and the radii of the front grid, back grid and circle are all multiplied
				// by the same inverse projection scale taken at -depth.
				float scale = 1f / rootView.getProjectScale(-depth);
				depth *= scale;

				// The front radius equals depth, so its sphere center matches the point that the
				// depth translations use.
				frontGrid.setRadius(depth);
				backGrid.setRadius(backGrid.getRadius() * scale);
				circle.setRadius(circle.getRadius() * scale);
			}
		}
		loadSphereDrawable();

		progressAnimation.setInterpolation(InterpolatorFactory.getInterpolator(1, 0, new float[] { 3f }));
	}

	private void applyVerticalTilt(GLCanvas canvas) {
		if (!mVerticalSlide || null == mScroller || null == screenRect || null == canvas) {
			return;
		}
		// The horizontal offset as a fraction of half the width, capped at 1 and then multiplied
		// by 4: an offset of width/16 gives 0.5, and width/8 or more reaches 1.
		float currentScreenOffsetPercent = 1.0f / screenRect.width() * Math.abs(mScroller.getCurrentScreenOffset())
				* 2.0f;
		float s0 = Math.min(currentScreenOffsetPercent, 1.0f);
		s0 = Math.abs(s0) * 4.0f;
		float scrollAnimationProgress = progressAnimation.getValue();
		// Tilt strength is the larger of the scroll value and the animation value, capped at 1.
		float expectedProgress = Math.max(s0, scrollAnimationProgress);
		expectedProgress = Math.min(expectedProgress, 1f);

		float MAX_TILT_ANGLE = 45f;
		float degree;

		// Vertical drag plus the carried offset, over the screen height, times 2.1, clamped to
		// -1..1.
		float tiltPercent = Math.max(-1.0f, Math.min(
				(mScroller.getTouchDeltaY() + touchOffset) / mScroller.getScreenHeight() * 2.1f, 1f));
		degree = interpolate(0, MAX_TILT_ANGLE * tiltPercent, expectedProgress);
		int centerY = (screenRect.bottom - screenRect.top) / 2;
		// Rotates about the x axis through the page's vertical middle at the sphere center's
		// depth, by strength times the interpolated degree of up to 45.
		canvas.translate(0, -centerY, -depth);
		canvas.rotateAxisAngle(expectedProgress * degree, 1.0f, 0.0f, 0.0f);
		canvas.translate(0, centerY, depth);
	}

	private void loadSphereDrawable() {
		if (screenRect.width() < 1 || screenRect.height() < 1 || mContainer == null) {
			return;
		}

		Context context = LauncherApplication.getInstance().getApplicationContext();
		// The backdrop is a square with the back grid's diameter.
		int shereDrawableWidth = (int) (backGrid.getRadius() * 2);
		int shereDrawableHeight = shereDrawableWidth;
		sphereDrawable = GLDrawable.getDrawable(context.getResources(), R.drawable.sphere_bg);
		sphereDrawable.setBounds(0, 0, shereDrawableWidth, shereDrawableHeight);
	}

	private void releaseWorkspaceCache() {
		// Turns caching off and destroys each page's drawing cache, then invalidates so the pages
		// are drawn again.
		if (mContainer instanceof Workspace) {
			Workspace workspace = (Workspace) mContainer;
			workspace.setChildrenCacheEnabled(false);
			int count = workspace.getChildCount();
			for (int i = 0; i < count; ++i) {
				workspace.getChildAt(i).setDrawingCacheEnabled(false);
				workspace.getChildAt(i).destroyDrawingCache();
			}
			workspace.invalidate();
		}
	}

	public float getProgress() {
		return progressAnimation.getValue();
	}

	public void drawPageCache(GLView page, GLCanvas canvas, TextureGLObjectRender render) {
		if (page == null || canvas == null) {
			return;
		}

		if (!page.isDrawingCacheEnabled()) {
			page.setDrawingCacheEnabled(true);
		}
		page.setAlpha(255);
		page.setDrawingCacheDepthBuffer(true);
		BitmapGLDrawable drawable;

		drawable = page.getDrawingCache(canvas);
		page.setDrawingCacheDepthBuffer(false);
		if (drawable != null) {
			Texture oldTexture = render.mTexture;
			Texture newTexture = drawable.getTexture();
			if (oldTexture != newTexture) {
				if (null != oldTexture) {
					oldTexture.duplicate();
				}
				render.setTexture(newTexture);
			}

			// The texture coordinates pick the page rectangle out of the page, with v flipped: on
			// a 1000 px page, a rectangle top of 100 gives topPercent 0.9.
			float leftPercent = (float) screenRect.left / page.getWidth();
			float topPercent = 1f - (float) screenRect.top / page.getHeight();
			float rightPercent = (float) screenRect.right / page.getWidth();
			float bottomPercent = 1f - (float) screenRect.bottom / page.getHeight();

			// both curved grids share the page's texture coordinates
			frontGrid.setTexcoords(leftPercent, topPercent, rightPercent, bottomPercent);
			backGrid.setTexcoords(leftPercent, topPercent, rightPercent, bottomPercent);

			int count = canvas.save();

			// 绘制背面
			int alpha = canvas.getAlpha();
			// The back grid uses 0x33 of the alpha, scaled again by progress, and is shifted in z
			// by its radius minus depth. Alpha is restored before the front grid is drawn over it.
			canvas.multiplyAlpha(0x33);
			canvas.multiplyAlpha((int) (getProgress() * 255));
			canvas.translate(0, 0, -backGrid.getNegRadius() - depth);
			render.draw(canvas, backGrid);
			canvas.restoreToCount(count);
			canvas.setAlpha(alpha);

			render.drawTranslucentObject(canvas, frontGrid, 255, 255);
		}
	}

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

		if (null != sphereDrawable) {
			sphereDrawable.clear();
			sphereDrawable = null;
		}

		if (null != colorRender) {
			colorRender.clear();
			colorRender = null;
		}

		if (null != sphereDrawable) {
			sphereDrawable.clear();
			sphereDrawable = null;
		}

		if (null != frontGrid) {
			frontGrid = null;
		}

		if (null != backGrid) {
			backGrid = null;
		}

		screenRect = null;
	}

	@Override
	protected void drawView(GLCanvas canvas, int screen, int xOffset, boolean isMoveLeft) {
		if (screenRect.width() < 1 || screenRect.height() < 1) {
			return;
		}

		float dragOffset = mScroller.getCurrentScreenDrawingOffset(isMoveLeft);
		float percent = -dragOffset * texScale / 180.0f;

		int count = canvas.save();
		canvas.translate(mScroller.getScroll(), 0);

		int layer = WorkspaceUtils.saveCanvasForWorkspace(mContainer, canvas, mWidth / 2, mHeight);

		int alpha, restoreA;

		GLViewGroup casted = (GLViewGroup) mContainer;

		// animate returns true while the animation runs; invalidating keeps frames coming until it
		// ends.
		if (progressAnimation.animate()) {
			casted.invalidate();
		}
		frontGrid.applyProgress(progressAnimation.getValue());
		backGrid.applyProgress(progressAnimation.getValue());

		canvas.setAlpha(255);

		// draw background first when move out
		if (toReverse() ^ isMoveLeft) {
			// The page is drawn after the backdrop, so it lies over it; the same condition adds
			// the extra fade below.
			drawSphere(canvas);
		}

		canvas.setDepthEnable(true);

		applyVerticalTilt(canvas);

		canvas.translate(screenRect.width() / 2, 0, -depth);
		// A drag of half the page width gives a percent of 0.5 and a 90 degree turn.
		canvas.rotateAxisAngle(-percent * 180, 0, 1, 0);
		canvas.translate(-screenRect.width() / 2, 0, depth);
		restoreA = canvas.getAlpha();
		if (toReverse() ^ isMoveLeft) {
			// The factor of 4 means a percent of 0.75 still gives 255, while 0.9 gives 102.
			alpha = (int) ((1f - Math.abs(percent)) * 255 * 4);
			canvas.multiplyAlpha(alpha);
			canvas.multiplyAlpha((int) (getProgress() * 255));
		}

		// A page moving left uses frontRender and the other uses backRender, each keeping its own
		// bound texture.
		drawPageCache(casted.getChildAt(screen), canvas, isMoveLeft ? frontRender : backRender);

		if (layer != -1) {
			canvas.restoreToCount(layer);
		}
		canvas.restoreToCount(count);
		canvas.setAlpha(restoreA);
		canvas.setDepthEnable(false);
	}

	@Override
	public boolean isAnimationing() {
		return false;
	}

	@Override
	public boolean isNeedEnableNextWidgetDrawingCache() {
		return false;
	}

	@Override
	public void onAttach(SubScreenContainer subscreenContainer, ScreenScroller screenScroller) {
		super.onAttach(subscreenContainer, screenScroller);

		// Enables depth on the scroller with a 500 ms duration; onDetach sets it back to disabled
		// with 200 ms.
		screenScroller.setDepthEnabled(true);
		screenScroller.setDepthDuration(500);
	}

	@Override
	public void onDetach() {
		mScroller.setDepthEnabled(false);
		mScroller.setDepthDuration(200);
		// Page caches are dropped before the base class detaches, and all geometry is released
		// afterwards.
		releaseWorkspaceCache();
		super.onDetach();

		cleanup();
	}

	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int screen, int xOffset, boolean isMoveLeft) {
		return false;
	}

	@Override
	public void onFlipStart() {
		super.onFlipStart();
		// The 2.1 divisor matches the factor in applyVerticalTilt, so the carried offset alone
		// maps to a tilt of at most 1.
		int halfScreenHeight = (int) (mScroller.getScreenHeight() / 2.1f);
		// The current drag is folded into touchOffset, then the scroller's touch state is cleared
		// so the drag is not counted twice.
		touchOffset = Math.min(halfScreenHeight, Math.max(-halfScreenHeight, (mScroller.getTouchDeltaY() + touchOffset)));
		mScroller.clearTouchState();

		// If the grow animation is still running, the shrink waits for it to finish; otherwise the
		// shrink starts now, after a 200 ms delay.
		if (progressAnimation.animate()) {
			progressAnimation.setAnimationListener(new InterpolatorValueAnimation.AnimationListener() {
				@Override
				public void onValueAnimationStart() {
				}

				@Override
				public void onValueAnimationFinish() {
					startAnimation(false, true);
				}
			});
		} else {
			startAnimation(false, true);
		}
	}

	@Override
	public void onScrollEnd() {
		// reset touch offset
		touchOffset = 0;
		releaseWorkspaceCache();
	}

	@Override
	public void onScrollStart() {
		super.onScrollStart();
		startAnimation(true, false);
	}

	@Override
	public void onSizeChanged() {
		super.onSizeChanged();
		initLayout();
	}

	@Override
	public void onThemeSwitch() {

	}

	@Override
	protected boolean toReverse() {
		return mScroller.getCurrentScreen() == mScroller.getDrawingScreenA();
	}

	private static final int GRID_SIZE = 16;
}

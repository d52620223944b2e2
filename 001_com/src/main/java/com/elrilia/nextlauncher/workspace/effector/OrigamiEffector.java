/*
 * Draws a page-turn transition between two workspace screens: screen A (from getDrawingScreenA) is
 * folded on an OrigamiGrid and moved left, while screen B is drawn flat beneath it. A shadow and a
 * darkening texture follow the fold. drawView hands each frame to drawTransition, which turns the
 * scroller offset into a 0..1 progress, draws B, the shadow, folded A and the overlay in that
 * order, and then records which screens it drew. Scroll and flip callbacks set flags and restart
 * the enter and exit alpha animations, which fade a panel frame in and out when the default
 * wallpaper is in use; reset returns everything to idle. initialize builds the grid and bounds on
 * construction and on size change, and cleanup releases them.
 */
package com.elrilia.nextlauncher.workspace.effector;

import com.elrilia.util.ScreenUtil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.Texture;
import com.go.gl.graphics.geometry.TextureGLObjectRender;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.config.render.PerformanceConfig;
import com.elrilia.nextlauncher.workspace.CellLayout;
import com.elrilia.nextlauncher.workspace.WallpaperController;
import com.elrilia.nextlauncher.workspace.Workspace;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;

public class OrigamiEffector extends MSubScreenEffector {

	/**
	 * Scratch output for projectFromWorldToReferencePlane; being static, it is shared by every
	 * instance and reused each frame without allocating.
	 */
	private static final float[] projectedPoint = new float[2];

	private OrigamiGrid grid;
	private Rect bounds;
	/**
	 * Extra width in pixels (35dp) added to the shadow drawable and used again when placing it
	 * relative to the projected fold edge.
	 */
	private int shadowOffset = 0;
	private GLDrawable shadowDrawable;
	/**
	 * A quarter of the bounds width, set in initialize; both the fold depth and the leftward
	 * travel of the folded page are multiples of it, e.g. 1080 px wide gives 270.
	 */
	int sliceWidth;

	private WallpaperController effectManager;

	/**
	 * Screens drawn in the previous frame, with -1 meaning none; each frame compares against these
	 * to detect screen changes and start fades.
	 */
	private int lastScreenA = -1, lastScreenB = -1;

	/**
	 * Alpha animations over 0..255: enter fades the panel frame behind the folded screen, exit
	 * fades it behind the flat screen.
	 */
	private InterpolatorValueAnimation enterAnimation = new InterpolatorValueAnimation(
			0.0f), exitAnimation = new InterpolatorValueAnimation(0.0f);

	private boolean isReversing = false;

	/**
	 * Set by the scroll and flip callbacks; drawTransition only starts fades while neither
	 * flipping nor scroll-ended, and isIdle backs isAnimationing.
	 */
	boolean isFlipping = false;
	boolean isScrollEnded = false;
	boolean isIdle = true;
	boolean isScrollStarted = false;

	TextureGLObjectRender shadowRender;
	TextureGLObjectRender darkRender;
	TextureGLObjectRender frameRender;

	public OrigamiEffector() {

		sliceWidth = 1;
		shadowOffset = ScreenUtil.dpToPx(35);

		initialize();
	}

	private void initialize() {
		// cleanup nulls bounds and every render first, so the steps below always build fresh
		// objects.
		cleanup();
		shadowRender = new TextureGLObjectRender();
		darkRender = new TextureGLObjectRender();
		grid = new OrigamiGrid(this, 4, true);

		if (bounds == null) {
			bounds = new Rect();
		}
		// Without a GLView container the bounds stay empty, giving a sliceWidth of 0 and skipping
		// the shadow and dark texture loads below.
		if (mContainer != null && mContainer instanceof GLView) {
			GLView view = (GLView) mContainer;
			bounds = new Rect(view.getLeft(), view.getTop(), view.getRight(),
					view.getBottom());
		}
		grid.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);

		sliceWidth = bounds.width() / 4;

		updateShadowBounds();
		loadDarkTexture();
	}

	private void loadDarkTexture() {
		if (bounds.width() < 1 || bounds.height() < 1) {
			return;
		}

		Bitmap bitmap = renderBackground(R.drawable.effect_origami_dark_light);
		darkRender.setTexture(bitmap);

	}

	/**
	 * Rasterizes a drawable resource to a bitmap the size of bounds by laying out a plain Android
	 * View with it as background and reading its drawing cache.
	 */
	private Bitmap renderBackground(int resId) {
		android.view.View view = new android.view.View(LauncherApplication.getInstance()
				.getApplicationContext());
		view.setBackgroundResource(resId);
		view.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache();
	}

	private void updateShadowBounds() {
		if (bounds.width() < 1 || bounds.height() < 1) {
			return;
		}
		if (shadowDrawable == null) {
			shadowDrawable = GLDrawable.getDrawable(LauncherApplication.getInstance()
					.getResources(), R.drawable.effect_origami_shadow);
		}
		// The shadow spans the page plus one slice plus shadowOffset, and is 10dp taller than the
		// page.
		shadowDrawable.setBounds(0, 0, bounds.width() + sliceWidth
				+ shadowOffset, bounds.height() + ScreenUtil.dpToPx(10));
	}

	@Override
	protected void drawView(GLCanvas canvas, int figerId, int mode,
			boolean isAddMode) {
		if (!isAddMode) {
			return;
		}
		drawTransition(canvas, (GLViewGroup) mContainer, mScroller);

	}

	public void drawTransition(GLCanvas canvas, GLViewGroup spread,
			ScreenScroller scroller) {
		float progress = scroller.getCurrentScreenOffsetFloat();

		// Example: width 1080 and a float offset of 270 with a positive integer offset give 270 -
		// 1080 = -810, distance 810, and below a progress of 810 / 1080 = 0.75.
		float offset = (scroller.getCurrentScreenOffset() > 0 ? progress
				- bounds.width() : progress);
		float distance = Math.abs(offset);
		// current translate
		int saveCount = canvas.save();
		// Offsets the canvas by the scroller's scroll value; the restore at the end undoes it.
		canvas.translate(scroller.getScroll(), 0);

		int count = WorkspaceUtils.saveCanvasForWorkspace(mContainer, canvas,
				mWidth / 2, mHeight);

		progress = distance / bounds.width();
		int screenA = scroller.getDrawingScreenA();

		int aniIndex = scroller.getDrawingScreenB();

		// A frame with no screen B whose screen A differs from the last one counts as a reversal:
		// lastScreenA is then kept, and drawFoldedView leaves the frame alpha untouched.
		isReversing = false;
		if ((aniIndex == -1) && (lastScreenA != -1 && lastScreenA != screenA)) {
			isReversing = true;
		}

		// A new screen A fades the panel frame in over 150; when B becomes the previous A while
		// the scroller is still moving, the frame behind B fades out.
		if (!isFlipping && !isScrollEnded) {
			if (screenA != lastScreenA) {
				enterAnimation.start(0, 255, 150);

			}
			if ((aniIndex != lastScreenB && lastScreenB != -1)
					&& (aniIndex == lastScreenA && !scroller.isFinished())) {
				exitAnimation.start(255, 0, 150);
			}
		}

		if (aniIndex != -1) {
			if (PerformanceConfig.isHighPerformance()) {
				int preAlpha = canvas.getAlpha();
				// B's alpha follows the distance travelled, e.g. 540 of a 1080 width gives 127.
				canvas.setAlpha((int) ((distance / mWidth * 255)));
				drawViewCache(canvas, spread.getChildAt(aniIndex), progress);
				canvas.setAlpha(preAlpha);
			} else
				drawViewCache(canvas, spread.getChildAt(aniIndex), progress);

		}

		// Order matters: B flat first, then the shadow and folded A over it, then the dark overlay
		// drawn on the same folded grid.
		drawPageShadow(canvas, progress);

		GLView view = spread.getChildAt(screenA);
		drawFoldedView(view, canvas, shadowRender, progress);

		drawDarkOverlay(canvas, progress);

		// -1 means saveCanvasForWorkspace saved nothing, so there is nothing to restore.
		if (count != -1)
			canvas.restoreToCount(count);

		canvas.restoreToCount(saveCount);

		// Recorded only after drawing, so the next frame compares against what this frame used.
		if (!isReversing) {
			lastScreenA = screenA;

		}
		lastScreenB = aniIndex;
	}

	/**
	 * Draws screen B flat from its drawing cache; with the default wallpaper it fades in with
	 * progress and may show the fading-out panel frame behind it.
	 */
	public void drawViewCache(GLCanvas canvas, GLView view, float progress) {
		if (view == null || canvas == null) {
			return;
		}

		if (!view.isDrawingCacheEnabled()) {
			view.setDrawingCacheEnabled(true);
		}
		// The first call in low performance mode sets the shared static CellLayout.drawBackground
		// flag and discards the cache so it is rebuilt; reset and onDetach clear the flag.
		if (!PerformanceConfig.isHighPerformance()) {
			if (!CellLayout.drawBackground) {
				CellLayout.drawBackground = true;
				view.destroyDrawingCache();
			}
		}
		view.setAlpha(255);

		ensureEffectManager();

		if (effectManager != null && effectManager.isDefaultWallpaperInUse()
				&& exitAnimation.animate()) {
			int alpha = canvas.getAlpha();

			canvas.setAlpha((int) exitAnimation.getValue());
			if (frameRender == null) {
				createFrameTexture();
			}
			if (frameRender != null) {
				// This flattens the grid that drawFoldedView also uses; that method sets its own
				// fold progress again, so it has to run after this one.
				grid.setFoldProgress(0);
				grid.setTexcoords(0, 1, 1, 0);
				frameRender.draw(canvas, grid);
			}
			canvas.setAlpha(alpha);
			view.invalidate();
		}

		// The depth buffer is enabled only while the cache is fetched, then turned off again.
		view.setDrawingCacheDepthBuffer(true);
		BitmapGLDrawable drawable = view.getDrawingCache(canvas);
		view.setDrawingCacheDepthBuffer(false);

		if (drawable != null) {

			ensureEffectManager();

			if (effectManager != null && effectManager.isDefaultWallpaperInUse()) {
				int alpha = canvas.getAlpha();
				// B fades in with the fold, e.g. progress 0.5 gives alpha 127.
				canvas.setAlpha((int) (255 * progress));
				drawable.draw(canvas);
				canvas.setAlpha(alpha);
			} else {
				drawable.draw(canvas);
			}
		}
	}

	/**
	 * Looks up the WallpaperController once the launcher host and its activity exist; until then
	 * it stays null and callers skip every wallpaper-dependent step.
	 */
	private void ensureEffectManager() {
		if (effectManager == null) {
			if (LauncherApplication.getLauncherHost() != null) {
				Activity activity = LauncherApplication.getLauncherHost().getActivity();
				if (activity != null) {
					effectManager = WallpaperController
							.getInstance(activity);
				}
			}
		}
	}

	private void drawDarkOverlay(GLCanvas canvas, float progress) {
		int alpha = canvas.getAlpha();
		// The alpha reaches 255 at progress 0.4; for example, 0.2 gives 127.
		canvas.setAlpha((int) (progress * 2.5f * 255));
		canvas.setDepthEnable(true);
		darkRender.draw(canvas, grid);
		canvas.setDepthEnable(false);
		canvas.setAlpha(alpha);
	}

	private void drawPageShadow(GLCanvas canvas, float progress) {
		// No shadow while the page is flat or fully folded.
		if (progress == 0 || progress == 1)
			return;

		final GLDrawable d = shadowDrawable;

		int saveCount = canvas.save();
		int alpha = canvas.getAlpha();

		// Matches the grid's right edge: x = width - (width + sliceWidth) * progress at depth
		// -progress * sliceWidth; with 1080, 270 and 0.5 that is x 405 at depth -135, projected to
		// a screen x for the shadow.
		float x = bounds.width() - (bounds.width() + sliceWidth) * progress;
		float y = -progress * sliceWidth;

		final float[] proj = projectedPoint;
		canvas.projectFromWorldToReferencePlane(x, 0, y, proj);
		canvas.translate(proj[0] - d.getBounds().width() + shadowOffset, 0);
		canvas.setAlpha((int) ((1 * alpha) * progress));
		d.draw(canvas);
		canvas.setAlpha(alpha);
		canvas.restoreToCount(saveCount);

	}

	public void drawFoldedView(GLView view, GLCanvas canvas,
			TextureGLObjectRender render, float progress) {
		// Set before the null check so the grid is folded for drawDarkOverlay even when there is
		// no screen A.
		grid.setFoldProgress(progress);
		if (view == null || canvas == null) {
			return;
		}

		if (!view.isDrawingCacheEnabled()) {
			view.setDrawingCacheEnabled(true);
		}
		if (!PerformanceConfig.isHighPerformance()) {
			if (!CellLayout.drawBackground) {
				CellLayout.drawBackground = true;
				view.destroyDrawingCache();
				view.invalidate();
			}
		}
		view.setAlpha(255);

		ensureEffectManager();

		boolean needCleanUp = false;
		if (effectManager != null && effectManager.isDefaultWallpaperInUse()) {
			int alpha = canvas.getAlpha();
			if (enterAnimation.animate()) {
				view.invalidate();
			}
			// onScrollEnd sends the enter animation toward 0; once that fade finishes after a
			// scroll end, reset runs after this draw.
			if (isScrollEnded && enterAnimation.isFinished())
				needCleanUp = true;

			if (!isReversing)
				canvas.setAlpha((int) enterAnimation.getValue());

			if (frameRender == null) {
				createFrameTexture();
			}
			// The frame is drawn only behind the child that was screen A in the last recorded
			// frame.
			if (frameRender != null
					&& ((GLViewGroup) view.getGLParent()).indexOfChild(view) == lastScreenA) {

				grid.setTexcoords(0, 1, 1, 0);
				frameRender.draw(canvas, grid);
			}
			canvas.setAlpha(alpha);

		}

		view.setDrawingCacheDepthBuffer(true);
		BitmapGLDrawable drawable = view.getDrawingCache(canvas);
		view.setDrawingCacheDepthBuffer(false);

		if (drawable != null) {

			Texture oldTexture = render.mTexture;
			Texture newTexture = drawable.getTexture();
			// When the drawing cache texture changes, duplicate() is called on the old one before
			// the render takes the new one.
			if (oldTexture != newTexture) {
				if (oldTexture != null) {
					oldTexture.duplicate();
				}
				render.setTexture(newTexture);
			}

			// Uses the texture's own coordinate bounds rather than the full 0..1 range used for
			// the frame.
			grid.setTexcoords(newTexture.getTexCoordLeft(),
					newTexture.getTexCoordTop(),
					newTexture.getTexCoordRight(),
					newTexture.getTexCoordBottom());
			canvas.setDepthEnable(true);
			render.draw(canvas, grid);
			canvas.setDepthEnable(false);

			if (needCleanUp) {
				reset();
			}
		}

	}

	/**
	 * Works like renderBackground but for the panel frame; if no bitmap comes back, frameRender
	 * stays null and the next draw tries again.
	 */
	private void createFrameTexture() {
		android.view.View view = new android.view.View(LauncherApplication.getInstance()
				.getApplicationContext());
		view.setBackgroundResource(R.drawable.panel_frame);
		view.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache();
		if (bitmap != null) {
			frameRender = new TextureGLObjectRender();
			frameRender.setTexture(bitmap);
		}
	}

	@Override
	public boolean isAnimationing() {
		// isIdle is false from onScrollStart or onScrollEnd until reset runs.
		return !isIdle;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		cleanup();
		CellLayout.drawBackground = false;
	}

	@Override
	public void onThemeSwitch() {
		ensureEffectManager();
		// Drops the frame texture so that createFrameTexture builds it again from the current
		// resources on the next draw.
		if (effectManager != null && effectManager.isDefaultWallpaperInUse()) {

			if (frameRender != null) {
				if (frameRender.mTexture != null) {
					frameRender.mTexture.clear();
					frameRender.mTexture = null;
				}
				frameRender.clear();
				frameRender = null;
			}
		}
	}

	/**
	 * Releases each texture and render; because grid and bounds become null, initialize (via
	 * onSizeChanged) has to run before the effector draws again.
	 */
	@Override
	public void cleanup() {
		if (shadowRender != null) {
			shadowRender.clear();
			shadowRender = null;
		}
		if (darkRender != null) {
			if (darkRender.mTexture != null) {
				darkRender.mTexture.clear();
				darkRender.mTexture = null;
			}
			darkRender.clear();
			darkRender = null;
		}
		if (frameRender != null) {
			if (frameRender.mTexture != null) {
				frameRender.mTexture.clear();
				frameRender.mTexture = null;
			}
			frameRender.clear();
			frameRender = null;
		}
		if (grid != null) {
			grid = null;
		}
		if (shadowDrawable != null) {
			shadowDrawable.clear();
			shadowDrawable = null;
		}
		if (bounds != null) {
			bounds = null;
		}
	}

	@Override
	public void onFlipStart() {
		isFlipping = true;
	}

	@Override
	public void onScrollStart() {
		isFlipping = false;
		isScrollEnded = false;
		isIdle = false;
		// Only the first onScrollStart of a scroll restarts the fade, and it starts from the
		// current value, so a fade-out at 120 runs from 120 back to 255.
		if (!isScrollStarted) {
			float currentValue = enterAnimation.isFinished() ? 0 : enterAnimation.getValue();
			enterAnimation.start(currentValue, 255, 150);
			isScrollStarted = true;
		}

	}

	@Override
	public void onFlipInterupted() {
		isFlipping = false;
	}

	@Override
	public void onScrollEnd() {
		ensureEffectManager();

		// With the default wallpaper, fades the frame from its current value to 0 and leaves the
		// reset to drawFoldedView once that fade finishes; otherwise it resets at once.
		if (effectManager != null && effectManager.isDefaultWallpaperInUse()) {
			isScrollEnded = true;
			isIdle = false;
			isFlipping = false;
			float currentValue = enterAnimation.isFinished() ? 255
					: enterAnimation.getValue();
			enterAnimation.start(currentValue, 0, 150);
			enterAnimation.animate();
		} else {
			reset();
		}
		// Lets the next onScrollStart restart the enter fade.
		isScrollStarted = false;
	}

	/**
	 * Returns to idle with fresh zero animations, no remembered screens and cleared flags,
	 * including the static CellLayout flag. For a Workspace it also drops each child's drawing
	 * cache and turns off the screen effect and the always-drawn background.
	 */
	private void reset() {

		CellLayout.drawBackground = false;
		exitAnimation = new InterpolatorValueAnimation(0.0f);
		enterAnimation = new InterpolatorValueAnimation(0.f);
		lastScreenA = -1;
		lastScreenB = -1;
		isIdle = true;
		isScrollEnded = false;
		isFlipping = false;
		if (mContainer instanceof Workspace) {
			Workspace spread = ((Workspace) mContainer);
			for (int i = 0; i < spread.getChildCount(); i++) {

				spread.getChildAt(i).setDrawingCacheEnabled(false);
				spread.getChildAt(i).destroyDrawingCache();
			}
			spread.invalidate();
			spread.setScreenEffectActive(false);
			spread.getScreenScroller().setBackgroundAlwaysDrawn(false);
		}
	}


	@Override
	public boolean disableWallpaperScrollDelay() {
		return true;
	}

	@Override
	public boolean isNeedEnableNextWidgetDrawingCache() {
		return false;
	}

	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int l, int t,
			boolean background) {
		return false;
	}

	@Override
	public void onSizeChanged() {
		super.onSizeChanged();
		// Rebuilds the grid, bounds, slice width and textures for the new container size.
		initialize();
	}

}

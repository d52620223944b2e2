/*
 * Renders a workspace screen transition in which one screen folds like a paper accordion toward
 * the left edge while the other screen is drawn flat beneath it. The scroller calls drawView,
 * which runs drawScreens. That method turns the scroll offset into a progress from 0 to 1 and
 * draws drawing screen B flat, then a shadow, then drawing screen A textured onto an OrigamiGrid
 * folded by that progress, then a dark/light overlay on the same folded grid. When the default
 * wallpaper is in use, scroll callbacks and screen changes start panel-frame fades in
 * enterAnimation and exitAnimation, and resetState clears everything once the closing fade
 * finishes.
 */
package com.elrilia.nextlauncher.workspace.effect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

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
import com.elrilia.nextlauncher.settings.effect.EffectSettings;
import com.elrilia.nextlauncher.workspace.CellLayout;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;
import com.elrilia.nextlauncher.workspace.Workspace;
import com.elrilia.nextlauncher.workspace.WallpaperController;
import com.elrilia.util.ScreenUtil;

public class OrigamiEffector extends MSubScreenEffector {

	/**
	 * Obtained lazily by resolveWorkspace and null until a launcher host with an activity exists;
	 * while it is null, every default-wallpaper branch is skipped.
	 */
	private WallpaperController workspaceHelper;

	/**
	 * Textures the folded screen with its drawing cache; drawScreen swaps its texture whenever the
	 * cached view changes.
	 */
	TextureGLObjectRender currentRender;
	TextureGLObjectRender darkLightRender;
	/**
	 * Created lazily from the panel_frame drawable on first need, and dropped by onThemeSwitch so
	 * that it gets rebuilt.
	 */
	TextureGLObjectRender panelRender;

	/**
	 * Four-column, one-row mesh shared by every render here; its positions keep the last fold
	 * applied, so draws that follow drawScreen reuse that fold.
	 */
	private OrigamiGrid grid;

	private GLDrawable shadowDrawable;
	/**
	 * How far the shadow extends past the fold's right edge.
	 */
	private int shadowOffset = 0;

	private Rect bounds;

	/**
	 * A quarter of the bounds width after setup, one per grid column; OrigamiGrid reads it
	 * directly.
	 */
	int foldWidth = 1;

	/**
	 * Screen indices from the previous frame, or -1 for none; comparing them with the scroller's
	 * current indices is what starts the fade animations.
	 */
	private int lastScreenA = -1;
	private int lastScreenB = -1;

	/**
	 * Alpha from 0 to 255 for the panel frame behind the folded screen; exitAnimation does the
	 * same for the frame behind the flat screen.
	 */
	private InterpolatorValueAnimation enterAnimation = new InterpolatorValueAnimation(0);
	private InterpolatorValueAnimation exitAnimation = new InterpolatorValueAnimation(0);

	/**
	 * Scratch output for projectFromWorldToReferencePlane; because it is static, one array is
	 * shared by all instances.
	 */
	private static final float[] projectedPoint = new float[2];

	/**
	 * Set each frame when only one screen is drawn and it differs from last frame's folded screen;
	 * it keeps lastScreenA unchanged and stops drawScreen from applying the enter alpha.
	 */
	private boolean hideBackground = false; 

	/**
	 * When mContainer is not a GLView, setup leaves bounds empty, so foldWidth is 0 and the shadow
	 * and overlay textures are skipped until onSizeChanged calls setup again.
	 */
	public OrigamiEffector() {
		shadowOffset = ScreenUtil.dpToPx(35);

		setup();
	}

	/**
	 * Lays out an unattached View to the current bounds with the resource as its background and
	 * returns its drawing cache; bounds must be non-empty, which prepareDarkLightTexture checks
	 * first.
	 */
	private Bitmap createBitmap(int resId) {
		View view = new View(LauncherApplication.getInstance().getApplicationContext());
		view.setBackgroundResource(resId);
		view.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache();
	}

	/**
	 * cleanup nulls bounds and grid, so both are recreated here; grid bounds must be set before
	 * any fold, because OrigamiGrid snapshots its flat positions at that point.
	 */
	private void setup() {
		cleanup();

		currentRender = new TextureGLObjectRender();
		darkLightRender = new TextureGLObjectRender();
		grid = new OrigamiGrid(this, 4, true);
		if (bounds == null) {
			bounds = new Rect();
		}
		if (mContainer != null && mContainer instanceof GLView) {
			GLView view = (GLView) mContainer;
			bounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		}
		grid.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
		// Example: a 1080-wide container gives foldWidth 270.
		foldWidth = bounds.width() / 4;

		updateShadowBounds();
		prepareDarkLightTexture();
	}

	/**
	 * Must run after drawScreen, since it draws with the fold that drawScreen left in the grid.
	 * Example: progress 0.2 gives alpha 2.5*0.2*255 = 127.
	 */
	private void drawDarkLightOverlay(GLCanvas canvas, float foldInterpolated) {
		int oldAlpha = canvas.getAlpha();
		canvas.setAlpha((int) (2.5f * foldInterpolated * 255));
		canvas.setDepthEnable(true);
		darkLightRender.draw(canvas, grid);
		canvas.setDepthEnable(false);
		canvas.setAlpha(oldAlpha);
	}

	private void prepareDarkLightTexture() {
		if (bounds.width() < 1 || bounds.height() < 1)
			return;

		Bitmap darkLightOverlayBitmap = createBitmap(R.drawable.effect_origami_dark_light);
		darkLightRender.setTexture(darkLightOverlayBitmap);
	}

	/**
	 * Skipped when the grid is fully flat or fully folded. r and z use OrigamiGrid.foldRow's
	 * formula for a right edge at the bounds width. Example: width 1080, foldWidth 270 and
	 * progress 0.5 give r = 1080 - 1350*0.5 = 405 and z = -135.
	 */
	private void drawShadowFold(GLCanvas canvas, float progress) {
		if (progress == 0 || progress == 1) {
			return;
		}

		final int restoreCount = canvas.save();
		int oldAlpha = canvas.getAlpha();

		float r = bounds.width() - (bounds.width() + foldWidth)
				* progress;
		float z = -foldWidth * progress;

		canvas.projectFromWorldToReferencePlane(r, 0, z,
				projectedPoint);

		// Places the shadow so its right side ends shadowOffset past the projected edge.
		canvas.translate(
				projectedPoint[0] - shadowDrawable.getBounds().width()
						+ shadowOffset, 0);

		float shadowAlpha = progress;

		// The shadow strengthens as the fold progresses and is scaled from the canvas's current
		// alpha.
		canvas.setAlpha((int) (oldAlpha * shadowAlpha));
		shadowDrawable.draw(canvas);
		canvas.setAlpha(oldAlpha);

		canvas.restoreToCount(restoreCount);

	}

	/**
	 * Creates the drawable once and sizes it to cover the screen plus one fold width and
	 * shadowOffset, 10dp taller than the bounds; skipped while bounds are empty.
	 */
	private void updateShadowBounds() {
		if (bounds.width() < 1 || bounds.height() < 1)
			return;

		if (shadowDrawable == null) {
			shadowDrawable = GLDrawable.getDrawable(LauncherApplication.getInstance().getResources(),
					R.drawable.effect_origami_shadow);
		}

		shadowDrawable.setBounds(0, 0, bounds.width() + foldWidth
				+ shadowOffset, bounds.height() + ScreenUtil.dpToPx(10));
	}

	/**
	 * Retried on every call until the host and its activity exist, so callers still null-check the
	 * result.
	 */
	private void resolveWorkspace() {
		if (workspaceHelper == null) {
			if (LauncherApplication.getLauncherHost() != null) {
				Activity activity = LauncherApplication.getLauncherHost().getActivity();
				if (activity != null) {
					workspaceHelper = WallpaperController.getInstance(activity);
				}
			}
		}
	}

	/**
	 * Follows the same View-to-bitmap route as createBitmap, but panelRender is created only when
	 * a bitmap comes back; otherwise it stays null and is retried on the next draw.
	 */
	private void prepareFrameTexture() {
		View panelView = new View(LauncherApplication.getInstance().getApplicationContext());
		panelView.setBackgroundResource(R.drawable.panel_frame);
		panelView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
		panelView.setDrawingCacheEnabled(true);

		Bitmap panelBitmap = panelView.getDrawingCache();

		if (panelBitmap != null) {
			panelRender = new TextureGLObjectRender();
			panelRender.setTexture(panelBitmap);
		}
	}

	/**
	 * isFlipping and scrollEnded both block new fade starts in drawScreens; animationIdle backs
	 * isAnimationing.
	 */
	boolean isFlipping = false;

	boolean scrollEnded = false;

	boolean animationIdle = true;

	/**
	 * Ends the effect by clearing the static cache flag, replacing both animations with idle ones
	 * at 0 and forgetting the tracked screens. For a Workspace container it also turns off and
	 * destroys every child's drawing cache and switches off the screen effect.
	 */
	private void resetState() {

		CellLayout.sDrawingCacheReset = false;
		exitAnimation = new InterpolatorValueAnimation(0);
		enterAnimation = new InterpolatorValueAnimation(0);
		lastScreenA = -1;
		lastScreenB = -1;
		animationIdle = true;
		scrollEnded = false;
		isFlipping = false;
		if (mContainer instanceof Workspace) {
			Workspace mWorkspace = (Workspace) mContainer;
			int count = mWorkspace.getChildCount();
			for (int i = 0; i < count; i++) {
				mWorkspace.getChildAt(i).setDrawingCacheEnabled(false);
				mWorkspace.getChildAt(i).destroyDrawingCache();
			}
			mWorkspace.invalidate();
			mWorkspace.setScreenEffectActive(false);
			mWorkspace.getScreenScroller().setBackgroundAlwaysDrawn(false);
		}
	}

	/**
	 * Draws the flat screen from its drawing cache. With the default wallpaper, the panel frame is
	 * drawn flat underneath while exitAnimation runs, and the screen is drawn at alpha
	 * 255*progress.
	 */
	public void drawViewCache(GLCanvas canvas, GLView view, float progress) {
		
		if (view != null && canvas != null) {

			if (!view.isDrawingCacheEnabled()) {
				view.setDrawingCacheEnabled(true);
			}
			// The flag is static, so when fade is off only the first view drawn per effect session
			// has its cache destroyed; resetState and onDetach clear the flag again.
			if (!EffectSettings.isFadeEnabled() && !CellLayout.sDrawingCacheReset) {
				CellLayout.sDrawingCacheReset = true;
				view.destroyDrawingCache();
			}
			view.setAlpha(255);
			resolveWorkspace();
			if (workspaceHelper != null && workspaceHelper.isDefaultWallpaperInUse()) {
				if (exitAnimation.animate()) {
					int alpha = canvas.getAlpha();
					canvas.setAlpha((int) exitAnimation.getValue());
					if (panelRender == null) {
						prepareFrameTexture();
					}
					if (panelRender != null) {
						// Flattens the shared grid; drawScreen applies the fold again before the
						// folded screen is drawn, so the draw order in drawScreens matters.
						grid.applyFold(0f);
						// Covers the whole frame bitmap, with top at v=1 and bottom at v=0.
						grid.setTexcoords(0, 1, 1, 0);
						panelRender.draw(canvas, grid);
					}
					
					canvas.setAlpha(alpha);

					// Keeps frames coming until the exit fade ends.
					view.invalidate();
				}
			}
			// render view cache
			view.setDrawingCacheDepthBuffer(true);
			BitmapGLDrawable drawable = view.getDrawingCache(canvas);
			view.setDrawingCacheDepthBuffer(false);
			if (drawable != null) {
				resolveWorkspace();
				if (workspaceHelper != null && workspaceHelper.isDefaultWallpaperInUse()) {
					float f = 255f;
					int alpha = canvas.getAlpha();
				
					canvas.setAlpha((int) (f * progress));
					drawable.draw(canvas);
					canvas.setAlpha(alpha);
				}else {
					drawable.draw(canvas);
				}
				
			}
		}
	}
	
	
	/**
	 * Called once per frame through drawView; the tracked indices are updated only after drawing,
	 * so the next frame compares against this one.
	 */
	public void drawScreens(GLCanvas canvas, GLViewGroup container, ScreenScroller scroller) {
		final float currentScreenOffsetFloat = scroller.getCurrentScreenOffsetFloat();
		// Example: width 1080 and a positive screen offset whose float value is 270 give |270 -
		// 1080| = 810, so progress is 0.75; an offset of -270 gives 270, so progress is 0.25.
		float offset = Math.abs(scroller.getCurrentScreenOffset() > 0 ?
				currentScreenOffsetFloat - bounds.width() : currentScreenOffsetFloat);

		final int restoreCount = canvas.save();
		final float scrollX = scroller.getScroll();
		canvas.translate(scrollX, 0);

		// returns a save count to restore, or -1
		int nested = WorkspaceUtils.saveCanvasForWorkspace(mContainer, canvas,
				mWidth / 2, mHeight);

		float progress = (float) offset / (float) bounds.width();

		int primaryScreenId = scroller.getDrawingScreenB();
		int auxScreenId = scroller.getDrawingScreenA();

		hideBackground = false;
		if (primaryScreenId == -1 && lastScreenA != -1 && lastScreenA != auxScreenId) {
			hideBackground = true;
		}
		
		// Fades start only during a scroll with no flip. A new folded screen restarts the frame
		// fade-in; when the previously folded screen becomes the flat one mid-scroll, its frame
		// fades out.
		if (!isFlipping && !scrollEnded) {
			if (auxScreenId != lastScreenA) {
				enterAnimation.start(0, 255, 150);
			}

			if (primaryScreenId != lastScreenB && lastScreenB != -1
					&& primaryScreenId == lastScreenA) {
				if (!scroller.isFinished()) {
					exitAnimation.start(255, 0, 150);
				}
			}
		}

		if (primaryScreenId != -1) {
			// In fade mode the flat screen is scaled by offset over the effector width.
			if (EffectSettings.isFadeEnabled()) {
				int alpha = canvas.getAlpha();
				float f = (float) offset / (float) mWidth;
				canvas.setAlpha((int) (255 * f));
				drawViewCache(canvas, (GLView) container.getChildAt(primaryScreenId),
						progress);
				canvas.setAlpha(alpha);
			} else {
				drawViewCache(canvas, (GLView) container.getChildAt(primaryScreenId),
						progress);
			}
		}

		drawShadowFold(canvas, progress);

		// drawScreen applies the fold even when the view is null, so the overlay below still uses
		// this frame's fold.
		drawScreen(container.getChildAt(auxScreenId), canvas, currentRender, progress);
		drawDarkLightOverlay(canvas, progress);
		// The nested save is restored before the outer one, in reverse order of saving.
		if (nested != -1) {
			canvas.restoreToCount(nested);
		}

		canvas.restoreToCount(restoreCount);

		if (!hideBackground) {
			lastScreenA = auxScreenId;
		}
		lastScreenB = primaryScreenId;
	}
	
	/**
	 * With the default wallpaper, this also advances enterAnimation. It draws the panel frame
	 * behind the screen only when the screen was last frame's folded screen, and it calls
	 * resetState after drawing once the closing fade is done.
	 */
	public void drawScreen(GLView view, GLCanvas canvas, TextureGLObjectRender render, float foldInterpolated) {

		boolean endEffect = false;

		grid.applyFold(foldInterpolated);

		if (view != null && canvas != null) {
			if (!view.isDrawingCacheEnabled()) {
				view.setDrawingCacheEnabled(true);
			}

			if (!EffectSettings.isFadeEnabled() && !CellLayout.sDrawingCacheReset) {
				CellLayout.sDrawingCacheReset = true;
				view.destroyDrawingCache();
				view.invalidate();
			}
			view.setAlpha(255);
			resolveWorkspace();
			if (workspaceHelper != null && workspaceHelper.isDefaultWallpaperInUse()) {
				int alpha = canvas.getAlpha();

				if (enterAnimation.animate()) {
					view.invalidate();
				}
				// True only after onScrollEnd has set scrollEnded and the fade back to 0 has
				// finished.
				endEffect = scrollEnded && enterAnimation.isFinished();
				if (!hideBackground) {
					canvas.setAlpha((int) enterAnimation.getValue());
				}
			
				if (panelRender == null) {
					prepareFrameTexture();
				}
				if (panelRender != null) {
					
			
					int position = ((GLViewGroup) view.getGLParent()).indexOfChild(view);
					if (position == lastScreenA) {
						grid.setTexcoords(0, 1, 1, 0);
						panelRender.draw(canvas, grid);
					}
				}
				canvas.setAlpha(alpha);
			}
			// render view cache

			view.setDrawingCacheDepthBuffer(true);
			BitmapGLDrawable drawable = view.getDrawingCache(canvas);
			view.setDrawingCacheDepthBuffer(false);

			if (drawable != null) {
				Texture texture = render.mTexture;
				Texture newTexture = drawable.getTexture();

				// When the cache texture changed, duplicate() is called on the old texture before
				// the render switches to the new one.
				if (texture != newTexture) {
					if (texture != null) {
						texture.duplicate();
					}
					render.setTexture(newTexture);
				}

				// Uses the texture's own coordinates so that only the region holding the cache is
				// sampled.
				grid.setTexcoords(newTexture.getTexCoordLeft(),
						newTexture.getTexCoordTop(),
						newTexture.getTexCoordRight(),
						newTexture.getTexCoordBottom());

				canvas.setDepthEnable(true);
				render.draw(canvas, grid);
				canvas.setDepthEnable(false);
				if (endEffect) {
					resetState();
				}
			}
		}
	}

	/**
	 * Releases the renders, their textures and the shadow drawable, and drops grid and bounds;
	 * setup calls this first and then recreates them.
	 */
	@Override
	public void cleanup() {
		if (currentRender != null) {
			currentRender.clear();
			currentRender = null;
		}

		if (darkLightRender != null) {
			if (darkLightRender.mTexture != null) {
				darkLightRender.mTexture.clear();
				darkLightRender.mTexture = null;
			}
			darkLightRender.clear();
			darkLightRender = null;
		}

		if (panelRender != null) {
			if (panelRender.mTexture != null) {
				panelRender.mTexture.clear();
				panelRender.mTexture = null;
			}
			panelRender.clear();
			panelRender = null;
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
	public boolean disableWallpaperScrollDelay() {
		return true;
	}

	/**
	 * Only the first pass draws, because drawScreens handles both screens.
	 */
	@Override
	protected void drawView(GLCanvas canvas, int width, int height, boolean first) {
		if (first) {
			drawScreens(canvas, (GLViewGroup) mContainer, mScroller);
		}

	}

	@Override
	public boolean isAnimationing() {
		// Busy from onScrollStart until resetState sets animationIdle back to true.
		return !animationIdle;
	}

	@Override
	public boolean isNeedEnableNextWidgetDrawingCache() {
		return false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		cleanup();
		// Cleared so that the next effect starts with fresh caches.
		CellLayout.sDrawingCacheReset = false;
	}

	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int width, int height, boolean first) {
		return false;
	}

	@Override
	public void onFlipInterupted() {
		isFlipping = false;

	}

	@Override
	public void onFlipStart() {
		// A flip blocks fade starts in drawScreens; an interruption or any scroll start clears it.
		isFlipping = true;
	}

	/**
	 * With the default wallpaper, fades the frame back to 0 from its current value (or 255 if the
	 * fade-in had finished), and drawScreen resets once that fade ends; otherwise the reset
	 * happens at once. Clearing scrollStarted lets the next scroll start a fresh fade-in.
	 */
	@Override
	public void onScrollEnd() {
		resolveWorkspace();
		if (workspaceHelper != null && workspaceHelper.isDefaultWallpaperInUse()) {
			scrollEnded = true;
			animationIdle = false;
			isFlipping = false;

			float from = enterAnimation.isFinished() ? 255 : enterAnimation.getValue();
			enterAnimation.start(from, 0, 150);
			enterAnimation.animate();
		} else {
			resetState();
		}

		scrollStarted = false;
	}

	boolean scrollStarted = false;

	/**
	 * Repeated starts within one scroll begin the fade-in only once; if a fade is still running,
	 * it starts from the current value so alpha does not jump.
	 */
	@Override
	public void onScrollStart() {
		isFlipping = false;
		scrollEnded = false;
		animationIdle = false;
		if (!scrollStarted) {
			float from = enterAnimation.isFinished() ? 0 : enterAnimation.getValue();
			enterAnimation.start(from, 255, 150);
			scrollStarted = true;
		}
	}

	@Override
	public void onSizeChanged() {
		super.onSizeChanged();
		// Rebuilds the grid, foldWidth and textures from the container's new size.
		setup();
	}

	@Override
	public void onThemeSwitch() {
		resolveWorkspace();
		
		if (workspaceHelper != null && workspaceHelper.isDefaultWallpaperInUse() && panelRender != null) {
			if (panelRender.mTexture != null) {
				panelRender.mTexture.clear();
				panelRender.mTexture = null;
			}
			panelRender.clear();
			panelRender = null;
		}
	}
	
}

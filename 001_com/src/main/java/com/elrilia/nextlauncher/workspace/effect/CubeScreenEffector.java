/*
 * Draws the workspace page as a thick slab that turns about its vertical axis while scrolling,
 * with skin drawables sliding diagonally across the slab's four edge faces and over its front.
 * drawView hands background passes to drawCube. drawCube rotates the canvas by the fractional
 * scroll progress and draws the edge faces. It then draws the current page at its own offset
 * angle, then the front overlay over the page. computeBounds sizes the three drawables and derives
 * the steps and offsets the draw methods combine with progress. A value animation fades the
 * overlays in when a scroll starts and out after a fling begins.
 */
package com.elrilia.nextlauncher.workspace.effect;

import android.content.res.Configuration;
import android.graphics.Rect;

import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenContainer;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.classic.appdrawer.views.Appdrawer2DGridView;
import com.elrilia.nextlauncher.pref.font.ScreenSettingInfo;
import com.elrilia.nextlauncher.theme.NextThemeManager;
import com.elrilia.nextlauncher.theme.skin.CrystalSkin;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;
import com.elrilia.nextlauncher.workspace.Workspace;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;
import com.elrilia.util.GeometryUtils;
import com.elrilia.util.ScreenUtil;

public class CubeScreenEffector extends MSubScreenEffector {

	/**
	 * Multiplied by the scroller's current depth in drawCube to give the z translation of the
	 * whole cube; at depth 0 there is no push.
	 */
	private static final int DEPTH_OFFSET = -ScreenUtil.dpToPx(300);
	private static final int SLICE_WIDTH = ScreenUtil.dpToPx(30);
	/**
	 * The slab is SLICE_WIDTH thick: the front edge faces sit at z = SLICE_DEPTH, the back ones at
	 * 0, and rotations pivot on HALF_SLICE_DEPTH, its middle in z.
	 */
	private static final int SLICE_DEPTH = -SLICE_WIDTH;
	private static final float HALF_SLICE_DEPTH = SLICE_DEPTH / 2.0f;
	/**
	 * Page size from computeWidth and computeHeight, refreshed only when computeBounds runs.
	 */
	private int pageWidth;
	private int pageHeight;
	/**
	 * Layout of the drawable tiled on the pageHeight-long edge faces, filled by computeBounds: Y
	 * is the vertical start, step is how far tiles shift as progress goes from 0 to 1, half size
	 * is half the GeometryUtils.distance of the face corners, used in visibility tests.
	 */
	private float stripY;
	private float stripStep;
	private float stripHalfSize;
	private GLDrawable stripDrawable;
	/**
	 * Same layout values for the pageWidth-long edge faces.
	 */
	private float sideStep;
	private float sideY;
	private float sideHalfSize;
	private GLDrawable sideDrawable;
	private GLDrawable frontDrawable;
	/**
	 * Same layout values for the overlay drawn over the page front.
	 */
	private float frontStep;
	private float frontY;
	private float frontHalfSize;
	/**
	 * Fraction of a page width scrolled; drawCube only updates it when the fraction is not exactly
	 * 0 or 1, so at a page boundary the last fraction is kept.
	 */
	private float progress = 0;
	/**
	 * Overlay opacity from 0 to 1, created at 0 so overlays start invisible; drawCube turns it
	 * into a canvas alpha by multiplying by 255.
	 */
	private InterpolatorValueAnimation animator;
	/**
	 * Set on every drawCube call for applyTilt to read; cleanup clears it.
	 */
	private ScreenScroller scroller;

	public CubeScreenEffector() {
		animator = new InterpolatorValueAnimation(0);
		computeBounds();
	}

	/**
	 * Example: lerp(0, 40, 0.25) = 10.
	 */
	protected static float lerp(float a, float b, float t) {
		return a + t * (b - a);
	}

	/**
	 * With vertical slide only, tilts the cube about the x axis through the page's vertical
	 * middle, more as the horizontal offset and the vertical drag grow.
	 */
	private void applyTilt(GLCanvas canvas) {
		if (mVerticalSlide) {
			// Example: offset pageWidth/16 gives 1/8, times 4 is 0.5 with depth 0; a drag of 0.2
			// screen heights gives 0.42 * 45 = 18.9 degrees, lerped to 9.45, and the canvas turns
			// 0.5 * 9.45 = 4.725 degrees.
			float rotation = Math.min(1.0f / pageWidth * Math.abs(scroller.getCurrentScreenOffset()) * 2.0f, 1.0f);
			rotation = Math.abs(rotation) * 4.0f;
			// Depth can raise the factor and it is capped at 1; any offset of pageWidth/8 or more
			// already reaches the cap.
			rotation = Math.min(Math.max(rotation, scroller.getCurrentDepth()), 1.0f);

			float tilt = lerp(0, Math.max(-1.0f, Math.min(scroller.getTouchDeltaY() / scroller.getScreenHeight() * 1.0f * 2.1f, 1.0f)) * 45.0f, rotation);

			canvas.translate(0, pageHeight / 2);
			canvas.rotateAxisAngle(rotation * tilt, 1, 0, 0);
			canvas.translate(0, -pageHeight / 2);
		}
	}

	/**
	 * Animates the transparency of all cube GLDrawable
	 */
	final void animateAlpha(boolean fadeIn, boolean delay) {
		// Drops any listener set by onFlipStart, then restarts from the current value, so a fade
		// reverses from wherever it stands.
		animator.setAnimationListener(null);
		float from = animator.getValue();
		float to = fadeIn ? 1 : 0;
		animator.start(from, to, 300);
		// A delayed fade waits until 200 before the fling's rest time, at least 50: a rest time of
		// 400 gives 200, one of 150 gives 50.
		int startOffset = delay ? Math.max(50, mScroller.getFlingRestTime() - 200) : 0;
		animator.setStartOffset(startOffset);
	}

	private void drawFaces(GLCanvas canvas) {
		// Edge faces are drawn only when all three drawables are loaded; cleanup nulls them.
		if (frontDrawable != null && stripDrawable != null && sideDrawable != null) {
			drawStripFront(canvas);
			drawStripBack(canvas);
			drawSideFront(canvas);
			drawSideBack(canvas);
		}
	}

	/**
	 * Loads each drawable from the workspace skin only if none is held, so theme-switched ones
	 * survive repeat calls; then sizes them for the current page.
	 */
	private void computeBounds() {
		CrystalSkin skin = NextThemeManager.getInstance().mixManager.workspaceModel.scroll;
		pageWidth = computeWidth();
		pageHeight = computeHeight();

		if (frontDrawable == null) {
			frontDrawable = skin.getFontIcon().getGLDrawable();
		}
		if (sideDrawable == null) {
			sideDrawable = skin.getTbIcon().getGLDrawable();
		}
		if (stripDrawable == null) {
			stripDrawable = skin.getSideIcon().getGLDrawable();
		}

		if (frontDrawable != null) {

			// The front band is twice the page width wide and size tall. Example: pageWidth 1080
			// and size 2200 give half size 1100, frontStep 3240 - 540 - 1100 = 1600 and frontY
			// 1100 - pageHeight/2.
			float size = GeometryUtils.distance(0, 0, pageWidth, pageHeight);
			frontHalfSize = size / 2.0f;
			frontDrawable.setBounds(0, 0, pageWidth * 2, (int) size);

			frontStep = frontDrawable.getBounds().width() * 1.5f - pageWidth / 2 - frontHalfSize;
			frontY = size / 2.0f - pageHeight / 2;
		}
		if (stripDrawable != null) {
			float size = GeometryUtils.distance(0, 0, SLICE_WIDTH, pageHeight);
			stripHalfSize = size / 2.0f;
			// Edge bands keep their intrinsic width; only their height follows the face.
			stripDrawable.setBounds(0, 0, stripDrawable.getIntrinsicWidth(), (int) size);
			stripStep = stripDrawable.getBounds().width() * 1.5f - SLICE_WIDTH / 2 - stripHalfSize;
			stripY = stripDrawable.getBounds().height() / 2 - pageHeight / 2;
		}
		if (sideDrawable != null) {
			float size = GeometryUtils.distance(0, 0, SLICE_WIDTH, pageWidth);
			sideHalfSize = size / 2.0f;
			sideDrawable.setBounds(0, 0, sideDrawable.getIntrinsicWidth(), (int) size);
			sideStep = sideDrawable.getBounds().width() * 1.5f - SLICE_WIDTH / 2 - sideHalfSize;
			sideY = sideDrawable.getBounds().height() / 2 - pageWidth / 2;
		}
	}

	private void drawSideFront(GLCanvas canvas) {
		// The pageWidth-long face at the front depth: turned 90 degrees in plane and -90 about y,
		// then clipped to SLICE_WIDTH by pageWidth.
		int saveCount = canvas.save();
		canvas.translate(pageWidth, 0, SLICE_DEPTH);
		canvas.rotate(90);
		canvas.rotateAxisAngle(-90, 0, 1, 0);
		canvas.clipRect(0, 0, SLICE_WIDTH, pageWidth);

		canvas.translate(SLICE_WIDTH / 2, sideY, 0);
		// Tiles turn -45 degrees to run diagonally; up to three copies lie side by side, starting
		// 1.5 widths left and moved right by progress * sideStep.
		canvas.rotate(-45.0f, SLICE_WIDTH / 2, sideDrawable.getBounds().height() / 2);

		float tx = -sideDrawable.getBounds().width() * 1.5f + progress * sideStep;

		canvas.translate(tx, 0, 0);
		// A copy is drawn only if its offset lies between -(width + half size) and half size,
		// skipping copies wholly outside the clip.
		if (tx > -sideDrawable.getBounds().width() - sideHalfSize && tx < sideHalfSize) {
			sideDrawable.draw(canvas);
		}
		// tx follows the canvas translation so each test checks that copy's own position.
		tx += sideDrawable.getBounds().width();

		canvas.translate(sideDrawable.getBounds().width(), 0, 0);
		if (tx > -sideDrawable.getBounds().width() - sideHalfSize && tx < sideHalfSize) {
			sideDrawable.draw(canvas);
		}
		tx += sideDrawable.getBounds().width();

		canvas.translate(sideDrawable.getBounds().width(), 0);
		if (tx > -sideDrawable.getBounds().width() - sideHalfSize && tx < sideHalfSize) {
			sideDrawable.draw(canvas);
		}

		canvas.restoreToCount(saveCount);
	}

	private void drawSideBack(GLCanvas canvas) {
		// The opposite pageWidth-long face: turned +90 about y at depth 0, with the same tiling
		// and tests as drawSideFront.
		int saveCount = canvas.save();
		canvas.translate(pageWidth, -pageHeight, 0);
		canvas.rotate(90);
		canvas.rotateAxisAngle(90, 0, 1, 0);
		canvas.clipRect(0, 0, SLICE_WIDTH, pageWidth);
		canvas.translate(SLICE_WIDTH / 2, sideY, 0);
		canvas.rotate(-45.0f, SLICE_WIDTH / 2, sideDrawable.getBounds().height() / 2);

		float tx = -sideDrawable.getBounds().width() * 1.5f + progress * sideStep;

		canvas.translate(tx, 0, 0);
		if (tx > -sideDrawable.getBounds().width() - sideHalfSize && tx < sideHalfSize) {
			sideDrawable.draw(canvas);
		}
		tx += sideDrawable.getBounds().width();

		canvas.translate(sideDrawable.getBounds().width(), 0, 0);
		if (tx > -sideDrawable.getBounds().width() - sideHalfSize && tx < sideHalfSize) {
			sideDrawable.draw(canvas);
		}

		tx += sideDrawable.getBounds().width();
		canvas.translate(sideDrawable.getBounds().width(), 0);
		if (tx > -sideDrawable.getBounds().width() - sideHalfSize && tx < sideHalfSize) {
			sideDrawable.draw(canvas);
		}

		canvas.restoreToCount(saveCount);
	}

	private void drawStripFront(GLCanvas canvas) {
		// The pageHeight-long face at x 0 and front depth, turned -90 about y; its tiles rotate
		// about x 0 rather than the face centre.
		int saveCount = canvas.save();
		canvas.translate(0, 0, SLICE_DEPTH);
		canvas.rotateAxisAngle(-90, 0, 1, 0);
		canvas.clipRect(0, 0, SLICE_WIDTH, pageHeight);

		canvas.translate(SLICE_WIDTH / 2, stripY, 0);
		canvas.rotate(-45.0f, 0, stripDrawable.getBounds().height() / 2);

		float tx = -stripDrawable.getBounds().width() * 1.5f + progress * stripStep;

		canvas.translate(tx, 0, 0);
		if (tx > -stripDrawable.getBounds().width() - stripHalfSize && tx < stripHalfSize) {
			stripDrawable.draw(canvas);
		}
		tx += stripDrawable.getBounds().width();

		canvas.translate(stripDrawable.getBounds().width(), 0, 0);
		if (tx > -stripDrawable.getBounds().width() - stripHalfSize && tx < stripHalfSize) {
			stripDrawable.draw(canvas);
		}

		tx += stripDrawable.getBounds().width();
		canvas.translate(stripDrawable.getBounds().width(), 0);
		if (tx > -stripDrawable.getBounds().width() - stripHalfSize && tx < stripHalfSize) {
			stripDrawable.draw(canvas);
		}
		canvas.restoreToCount(saveCount);
	}

	private void drawStripBack(GLCanvas canvas) {
		// The opposite pageHeight-long face at x = pageWidth and depth 0, turned +90 about y.
		int saveCount = canvas.save();
		canvas.translate(pageWidth, 0, 0);
		canvas.rotateAxisAngle(90, 0, 1, 0);
		canvas.clipRect(0, 0, SLICE_WIDTH, pageHeight);
		canvas.translate(SLICE_WIDTH / 2, stripY, 0);
		canvas.rotate(-45.0f, 0, stripDrawable.getBounds().height() / 2);

		float tx = -stripDrawable.getBounds().width() * 1.5f + progress * stripStep;

		canvas.translate(tx, 0, 0);
		if (tx > -stripDrawable.getBounds().width() - stripHalfSize && tx < stripHalfSize) {
			stripDrawable.draw(canvas);
		}
		tx += stripDrawable.getBounds().width();

		canvas.translate(stripDrawable.getBounds().width(), 0);
		if (tx > -stripDrawable.getBounds().width() - stripHalfSize && tx < stripHalfSize) {
			stripDrawable.draw(canvas);
		}

		tx += stripDrawable.getBounds().width();
		canvas.translate(stripDrawable.getBounds().width(), 0);
		if (tx > -stripDrawable.getBounds().width() - stripHalfSize && tx < stripHalfSize) {
			stripDrawable.draw(canvas);
		}
		canvas.restoreToCount(saveCount);
	}

	private void drawFrontFace(GLCanvas canvas) {
		// With the computeBounds example (width 2160, step 1600, half size 1100): progress 0 gives
		// tx -3240, -1080 and 1080, all drawn; progress 0.5 gives -2440, -280 and 1880, and the
		// last is skipped since 1880 is not below 1100.
		float tx = -frontDrawable.getBounds().width() * 1.5f + progress * frontStep;

		int saveCount = canvas.save();
		// Past half a turn the overlay is flipped 180 degrees about the slab centre and its offset
		// is reduced by one frontStep.
		if (progress > 0.5f) {
			canvas.translate(pageWidth / 2, 0, HALF_SLICE_DEPTH);
			canvas.rotateAxisAngle(180, 0, 1, 0);
			canvas.translate(-pageWidth / 2, 0, -HALF_SLICE_DEPTH);
			tx -= frontStep;
		}
		canvas.clipRect(0, 0, pageWidth, pageHeight);

		canvas.translate(pageWidth / 2, frontY, 0);
		canvas.rotate(-45.0f, 0, frontDrawable.getBounds().height() / 2);

		canvas.translate(tx, 0, 0);
		if (tx > -frontDrawable.getBounds().width() - frontHalfSize && tx < frontHalfSize) {
			frontDrawable.draw(canvas);
		}
		tx += frontDrawable.getBounds().width();

		canvas.translate(frontDrawable.getBounds().width(), 0, 0);
		if (tx > -frontDrawable.getBounds().width() - frontHalfSize && tx < frontHalfSize) {
			frontDrawable.draw(canvas);
		}

		tx += frontDrawable.getBounds().width();
		canvas.translate(frontDrawable.getBounds().width(), 0, 0);
		if (tx > -frontDrawable.getBounds().width() - frontHalfSize && tx < frontHalfSize) {
			frontDrawable.draw(canvas);
		}
		canvas.restoreToCount(saveCount);
	}

	private void drawFront(GLCanvas canvas) {
		// Needs all three drawables, like drawFaces, though it only draws the front one.
		if (frontDrawable != null && stripDrawable != null && sideDrawable != null) {
			drawFrontFace(canvas);
		}
	}

	public int computeWidth() {
		// Uses mWidth, less the extra width only for a Workspace container in portrait with extra
		// size enabled.
		int width = mWidth;
		if (mContainer instanceof Workspace && LauncherApplication.getSettingsManager().getScreenSettingInfo().isExtraSizeEnabled() && ScreenUtil.getOrientation() == Configuration.ORIENTATION_PORTRAIT){
			width -= ScreenUtil.getExtraWidth();
		}
		
		return width;
	}

	public void drawCube(GLCanvas canvas, GLViewGroup target,
			ScreenScroller scroller) {
		// Order matters: edge faces first, then the page, then the front overlay over the page;
		// saves are restored between so each part starts from the centred, tilted frame.
		this.scroller = scroller;

		boolean cullEnabled = canvas.isCullFaceEnabled();
		// Culling stays off for the overlays; the caller's setting is restored only while the page
		// draws and at the end.
		if (cullEnabled) {
			canvas.setCullFaceEnabled(false);
		}

		int saveCount = canvas.save();
		// Symmetric cube, translate to the middle in order to rotate
		canvas.translate(this.scroller.getScroll(), 0);
		// Can return -1, in which case it is not restored later.
		int saveCount1 = WorkspaceUtils
				.saveCanvasForWorkspace(mContainer, canvas, mWidth / 2, mHeight);

		float translation = scroller.getCurrentScreenOffset();
		float depth = scroller.getCurrentDepth()
				* DEPTH_OFFSET;
		// Moves to the page's horizontal middle and the slab's middle in z so rotations turn about
		// the cube centre.
		canvas.translate(pageWidth / 2, 0,
				depth
						+ HALF_SLICE_DEPTH);

		// Remember the canvas opacity
		int backgroundAlpha = canvas.getAlpha();

		// tilt
		applyTilt(canvas);

		int saveCount2 = canvas.save();

		// Animate alpha values
		if (animator.animate()) {
			// While the fade runs, each frame asks for another.
			target.invalidate();
		}

		// Rotate according to the scroll progress
		int currentAlpha = (int) (animator.getValue() * 255);
		canvas.setAlpha(currentAlpha);
		// Fraction of the way to the next page: scroll 1620 on a 1080-wide screen gives 540 / 1080
		// = 0.5, so angle is -90.
		float value = (scroller.getScroll() % scroller
				.getScreenWidth())
				/ (float) scroller.getScreenWidth();
		if (value != 0.0f && value != 1.0f) {
			progress = value;
		}

		// Truncated to whole degrees.
		int angle = (int) (-progress * 180.0f);
		canvas.rotateAxisAngle(angle, 0, 1, 0);
		// Back from the centre to the slab corner, the frame the face methods expect.
		canvas.translate(-pageWidth / 2, 0,
				-HALF_SLICE_DEPTH);

		// Draws the faces of the cube
		drawFaces(canvas);

		// Restore opacity
		if (currentAlpha != backgroundAlpha) {
			canvas.setAlpha(backgroundAlpha);
		}

		// Drops the progress rotation; the page is turned by its own offset instead.
		canvas.restoreToCount(saveCount2);

		int saveCount3 = canvas.save();
		// Offset as a share of pageWidth times 180: an offset of pageWidth/2 turns the page 90
		// degrees.
		canvas.rotateAxisAngle((translation / (float) (pageWidth))
				* 180.0f, 0, 1, 0);
		canvas.translate(-pageWidth / 2, 0,
				-HALF_SLICE_DEPTH);

		// -1 means no current screen and no page is drawn; the app drawer grid draws its screen
		// itself, other containers draw the child at that index if present.
		int screen = scroller.getCurrentScreen();
		if (screen != -1) {
			canvas.setCullFaceEnabled(cullEnabled);
			if (target instanceof Appdrawer2DGridView) {
				((Appdrawer2DGridView) target).drawScreen(canvas, screen);
			} else {
				GLView child = target.getChildAt(screen);
				if (null != child) {
					child.draw(canvas);
				}
			}
			canvas.setCullFaceEnabled(false);
		}

		canvas.restoreToCount(saveCount3);

		// Restore alpha
		if (currentAlpha != backgroundAlpha) {
			canvas.setAlpha(currentAlpha);
		}

		// Rotate according to the scroll progress
		canvas.rotateAxisAngle(angle, 0, 1, 0);
		canvas.translate(-pageWidth / 2, 0,
				-HALF_SLICE_DEPTH);

		drawFront(canvas);

		// Restore opacity
		if (backgroundAlpha != currentAlpha) {
			canvas.setAlpha(backgroundAlpha);
		}

		// Only a real save from saveCanvasForWorkspace is restored.
		if (saveCount1 != -1) {
			canvas.restoreToCount(saveCount1);
		}

		canvas.restoreToCount(saveCount);

		if (cullEnabled) {
			canvas.setCullFaceEnabled(cullEnabled);
		}
	}

	public int computeHeight() {
		// For a Workspace, removes the bottom padding unless pages are full height, and the extra
		// height in landscape with extra size on; other containers get mHeight.
		int height = mHeight;
		if (mContainer instanceof Workspace) {
			ScreenSettingInfo settings = LauncherApplication.getSettingsManager().getScreenSettingInfo();
			if(!settings.isPageFullHeight()) {
				height -= LayoutMetrics.getInstance(LauncherApplication.getContext()).paddingBottom;
			}
			
			if (settings.isExtraSizeEnabled() && ScreenUtil.getOrientation() == Configuration.ORIENTATION_LANDSCAPE){
				height -= ScreenUtil.getExtraHeight();
			}
		}

		return height;
	}

	@Override
	public void cleanup() {
		// Releases and nulls the drawables, so drawing skips all overlays until computeBounds
		// reloads them from the skin.
		if (null != frontDrawable) {
			frontDrawable.clear();
			frontDrawable = null;
		}
		if (null != stripDrawable) {
			stripDrawable.clear();
			stripDrawable = null;
		}
		if (null != sideDrawable) {
			sideDrawable.clear();
			sideDrawable = null;
		}
		scroller = null;
	}

	@Override
	protected void drawView(GLCanvas canvas, int l, int t, boolean background) {
		// Only the background pass of a GLViewGroup container draws; drawCube draws the whole
		// cube, page included.
		if (background && mContainer instanceof GLViewGroup) {
			drawCube(canvas, (GLViewGroup) mContainer, mScroller);
		}
	}

	@Override
	public boolean isAnimationing() {
		// True while the overlay fade is running.
		return !animator.isFinished();
	}

	@Override
	public void onAttach(SubScreenContainer container, ScreenScroller scroller) {
		super.onAttach(container, scroller);
		// Depth is enabled while attached; onDetach turns it off and sets the duration back to
		// 200.
		scroller.setDepthEnabled(true);
		scroller.setDepthDuration(300);
	}

	@Override
	public void onDetach() {
		mScroller.setDepthEnabled(false);
		mScroller.setDepthDuration(200);
		super.onDetach();
		cleanup();
	}

	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int l, int t,
			boolean background) {
		return false;
	}


	@Override
	public void onFlipInterupted() {
		super.onFlipInterupted();

		animateAlpha(true, false);
	}

	@Override
	public void onFlipStart() {
		super.onFlipStart();

		// If a fade is still running, a CubeAlphaListener is attached instead of a new fade;
		// otherwise the overlays fade out after the fling delay.
		if (animator.animate()) {
			animator
					.setAnimationListener(new CubeAlphaListener(
							this));
		} else {
			animateAlpha(false, true);
		}
	}

	@Override
	public void onScrollStart() {
		super.onScrollStart();

		animateAlpha(true, false);
	}

	@Override
	public void onSizeChanged() {
		super.onSizeChanged();
		computeBounds();
	}

	@Override
	public void onThemeSwitch() {
		CrystalSkin skin = NextThemeManager.getInstance().mixManager.workspaceModel.scroll;
		// Swaps only drawables already loaded, using the same skin getters as computeBounds and
		// copying the old bounds so the derived steps and offsets stay valid.
		if (frontDrawable != null) {
			Rect bounds = frontDrawable.getBounds();
			frontDrawable.clear();
			frontDrawable = skin.getFontIcon().getGLDrawable();
			frontDrawable.setBounds(new Rect(bounds));
		}
		if (stripDrawable != null) {
			Rect bounds = stripDrawable.getBounds();
			stripDrawable.clear();
			stripDrawable = skin.getSideIcon().getGLDrawable();
			stripDrawable.setBounds(new Rect(bounds));
		}
		if (sideDrawable != null) {
			Rect bounds = sideDrawable.getBounds();
			sideDrawable.clear();
			sideDrawable = skin.getTbIcon().getGLDrawable();
			sideDrawable.setBounds(new Rect(bounds));
		}
	}

}

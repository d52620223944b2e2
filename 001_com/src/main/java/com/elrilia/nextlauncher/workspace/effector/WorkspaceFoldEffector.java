/*
 * Fold page transition. The drawing screen's cached image is drawn as a texture on a FoldGrid bent
 * by an angle taken from the scroll offset. A shadow drawable, rotated by the same angle, is then
 * drawn with the opposite alpha. initialize rebuilds the renders, bounds, grid and shadow from the
 * container's rectangle; it runs at construction and after each size change, and it starts with
 * cleanup. Scroll end and detach turn CellLayout.drawBackground off and drop the children's
 * caches; drawPage turns the flag back on in low-performance mode.
 */
package com.elrilia.nextlauncher.workspace.effector;

import android.graphics.Rect;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.Texture;
import com.go.gl.graphics.geometry.TextureGLObjectRender;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenContainer;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.config.render.PerformanceConfig;
import com.elrilia.nextlauncher.workspace.CellLayout;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;

public class WorkspaceFoldEffector extends MSubScreenEffector {
	/**
	 * The front render draws when reverse is true and the back render otherwise, so each keeps its
	 * own texture.
	 */
	private TextureGLObjectRender frontRender;
	private TextureGLObjectRender backRender;
	private FoldGrid foldGrid;
	private Rect bounds;// 阴影与内容变化的边框
	private GLDrawable shadowDrawable;// 阴影drawable

	public WorkspaceFoldEffector() {
		initialize();
	}

	@Override
	protected boolean toReverse() {
		return mScroller.getCurrentScreen() == mScroller.getDrawingScreenA();
	}

	private void initialize() {
		cleanup();
		frontRender = new TextureGLObjectRender();
		backRender = new TextureGLObjectRender();

		// cleanup has just nulled bounds, so an empty Rect is made. It stays empty unless the
		// container is a GLView, and drawView then draws nothing.
		if (bounds == null) {
			bounds = new Rect();
		}
		if (mContainer != null && mContainer instanceof GLView) {
			GLView container = (GLView) mContainer;
			bounds = new Rect(container.getLeft(), container.getTop(),
					container.getRight(), container.getBottom());
		}
		foldGrid = new FoldGrid(this, 2, 1, true);
		foldGrid.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);

		updateShadow();
	}

	private void updateShadow() {
		// There is no shadow until the container has a size. The drawable is then loaded once and
		// kept until cleanup.
		if (bounds.width() < 1 || bounds.height() < 1) {
			return;
		}
		if (shadowDrawable == null) {
			shadowDrawable = GLDrawable.getDrawable(LauncherApplication.getInstance().getResources(),
					R.drawable.effect_fold_shadow);
		}

		// The shadow covers x from 0 to half of bounds.right, e.g. 0..360 for a right edge of 720,
		// at alpha 175 of 255.
		shadowDrawable.setBounds(0, bounds.top, bounds.right / 2, bounds.bottom);
		shadowDrawable.setAlpha(175);
	}

	@Override
	protected void drawView(GLCanvas canvas, int drawingScreen, int offset, boolean reverse) {

		if (bounds.width() < 1 || bounds.height() < 1) {
			return;
		}
		GLViewGroup parent = (GLViewGroup) mContainer;
		int prevCount = canvas.save();
		canvas.translate(mScroller.getScroll(), 0);
		int restoreCount = WorkspaceUtils.saveCanvasForWorkspace(mContainer, canvas, mWidth / 2, mHeight);
		
		int prevAlpha = canvas.getAlpha();
		int alpha;
		if (reverse) {
			// With a width of 720 and no reverse, offset 360 gives 255 and offset 540 gives 127.
			// Reverse adds the offset instead, so -360 also gives 255. Offset 0 gives 510.
			alpha = (int) ((mWidth + offset) * 2.0 / mWidth * 255.0);
		} else {
			alpha = (int) ((mWidth - offset) * 2.0 / mWidth * 255.0);
		}
		if (PerformanceConfig.isHighPerformance() || mScroller.getBackground() == null) {
			canvas.setAlpha(alpha);
		}

		GLView child = parent.getChildAt(drawingScreen);
		drawPage(child, offset, canvas, reverse ? frontRender : backRender);

		// The shadow takes the complement: a page alpha of 255 leaves 255, 510 gives 0, and 127
		// gives 383.
		canvas.setAlpha(510 - alpha);

		drawShadow(offset, canvas);

		if(restoreCount != -1) {
			canvas.restoreToCount(restoreCount);
		}

		canvas.restoreToCount(prevCount);
		canvas.setAlpha(prevAlpha);
	}

	public void drawPage(GLView child, float alpha, GLCanvas canvas,
			TextureGLObjectRender render) {

		if (child == null || canvas == null) {
			return;
		}
		// In low-performance mode the cache is rebuilt once with the cell background drawn,
		// because refreshWorkspace turns this flag off.
		if ((!PerformanceConfig.isHighPerformance()) && (!CellLayout.drawBackground)) {
			CellLayout.drawBackground = true;
			child.destroyDrawingCache();
			child.invalidate();
		}
		if (!child.isDrawingCacheEnabled()) {
			child.setDrawingCacheEnabled(true);
		}

		// The parameter named alpha carries the scroll offset. An offset of 360 on a width of 720
		// becomes a 90-degree fold, and negative offsets fold the other edge.
		alpha /= mWidth;
		alpha *= 180;
		foldGrid.setFoldAngle(alpha);

		child.setAlpha(255);
		canvas.setDepthEnable(true);
		child.setDrawingCacheDepthBuffer(true);
		BitmapGLDrawable cacheBitmap = child.getDrawingCache(canvas);
		canvas.setDepthEnable(false);
		child.setDrawingCacheDepthBuffer(false);
		if (cacheBitmap != null) {
			Texture oldTexture = render.mTexture;
			Texture newTexture = cacheBitmap.getTexture();
			if (oldTexture != newTexture) {
				if (oldTexture != null) {
					oldTexture.duplicate();
				}
				render.setTexture(newTexture);
			}
			foldGrid.setTexcoords(0, 1, 1, 0);
			// Face culling is forced on for this draw, then returned to its earlier state.
			boolean faceCull = canvas.isCullFaceEnabled();
			if (!faceCull) {
				canvas.setCullFaceEnabled(true);
			}
			render.draw(canvas, foldGrid);
			if (!faceCull) {
				canvas.setCullFaceEnabled(false);
			}
		}
	}

	private void drawShadow(float alpha, GLCanvas canvas) {
		// Same offset-to-angle step as drawPage: 180 on a width of 720 gives 45 degrees.
		alpha /= mWidth;
		alpha *= 180;
		// The shadow pivots on the page's middle line. For angles of 0 or less it is not shifted
		// back, so it lies on the right half instead of the left.
		canvas.translate(mWidth / 2, 0);
		canvas.rotateAxisAngle(alpha, 0, 1, 0);
		if (alpha > 0) {
			canvas.translate(-mWidth / 2, 0);
		}
		shadowDrawable.draw(canvas);
	}

	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int drawingScreen, int alpha, boolean reverse) {
		return false;
	}

	@Override
	public boolean isAnimationing() {
		return false;
	}

	@Override
	public void onThemeSwitch() {

	}

	@Override
	public void cleanup() {
		if (frontRender != null) {
			frontRender.clear();
			frontRender = null;
		}
		if (backRender != null) {
			backRender.clear();
			backRender = null;
		}
		if (foldGrid != null) {
			foldGrid = null;
		}
		if (shadowDrawable != null) {
			shadowDrawable.clear();
			shadowDrawable = null;
		}
		bounds = null;
	}

	@Override
	public void onScrollStart() {
	}

	@Override
	public void onSizeChanged() {
		super.onSizeChanged();
		initialize();
	}

	@Override
	public void onScrollEnd() {
		refreshWorkspace();
	}

	@Override
	public void onAttach(SubScreenContainer container, ScreenScroller scroller) {
		super.onAttach(container, scroller);
		scroller.setDepthEnabled(true);
	}

	@Override
	public void onDetach() {
		mScroller.setDepthEnabled(false);
		refreshWorkspace();
		super.onDetach();
		cleanup();
	}

	@Override
	public boolean isNeedEnableNextWidgetDrawingCache() {		
		return false;
	}

	private void refreshWorkspace() {
		// Every child's drawing cache is disabled and destroyed, then the layout is invalidated so
		// the pages draw again without the fold's cached images.
		CellLayout.drawBackground = false;
		if(mContainer instanceof com.go.gl.view.GLViewGroup) {
			com.go.gl.view.GLViewGroup layout=(com.go.gl.view.GLViewGroup) mContainer;
			int count=layout.getChildCount();
			for(int i=0;i<count;i++){
				layout.getChildAt(i).setDrawingCacheEnabled(false);
				layout.getChildAt(i).destroyDrawingCache();
			}
			layout.invalidate();
		}
	}
	
	@Override
	public boolean disableWallpaperScrollDelay() {
		return true;
	}
}

/*
 * Draws a scrolling workspace page as strips cut from its drawing cache. drawView turns and fades
 * the whole page about the vertical axis. drawSlices then binds the cache texture and draws each
 * strip, turning some strips further. Strips and the cached base angle are kept between frames.
 * They are dropped when the page's cell counts change, on resize and on cleanup, and rebuilt on
 * the next draw.
 */
package com.elrilia.nextlauncher.workspace.effect;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.Texture;
import com.go.gl.graphics.geometry.TextureGLObjectRender;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.nextlauncher.workspace.CellLayout;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;

public class SliceScreenEffector extends SubScreenEffectorBase {
	/**
	 * Cell counts the current strips were built for; any change discards the strips.
	 */
	private int lastCols = 0, lastRows = 0;
	private EffectSlice[] slices;
	/**
	 * A negative value means the angle is not yet computed; releaseSlices resets it so the next
	 * draw computes it again.
	 */
	private float baseAngle = -1;

	private void releaseSlices() {
		if (null != slices) {
			for (int i = 0; i < slices.length; ++i) {
				slices[i].clear();
				slices[i] = null;
			}
		}
		slices = null;
		baseAngle = -1;
	}

	public void drawSlices(GLView page, float xOffset, GLCanvas canvas, TextureGLObjectRender render,
			boolean isMoveLeft) {
		CellLayout cellLayout = (CellLayout) page;
		if (cellLayout == null || canvas == null) {
			return;
		}

		if (!cellLayout.isDrawingCacheEnabled()) {
			cellLayout.setDrawingCacheEnabled(true);
		}
		BitmapGLDrawable drawable = null;
		int width = mWidth;
		int height = screenRect.height();
		int sliceNumX = cellLayout.getCountX();
		int sliceNumY = cellLayout.getCountY();
		if (lastCols != sliceNumX || lastRows != sliceNumY) {
			releaseSlices();
			lastCols = sliceNumX;
			lastRows = sliceNumY;
		}

		// The counts are compared before this clamp, so the stored values are the page's own.
		if (sliceNumX == 0) {
			sliceNumX = 1;
		}
		int sliceWidth = width / (sliceNumX == 0 ? 1 : sliceNumX);
		int sliceHeight = height / (sliceNumY == 0 ? 1 : sliceNumY);

		if (slices == null) {
			slices = new EffectSlice[sliceHeight];
			int ow = sliceWidth << 1;
			for (int row = 0; row < sliceHeight; ++row) {
				int top = row * sliceNumY;
				int bottom = top + sliceNumY;
				slices[row] = new EffectSlice(this, ow, 1, true);
				slices[row].setBounds(0, top, 0 + width, bottom);
				float topPercent = 1f - top / (float) mHeight;
				float bottomPercent = 1f - bottom / (float) mHeight;
				slices[row].setTexcoords(0, topPercent, 1f, bottomPercent);
			}
		}
		cellLayout.setAlpha(255);
		// The depth buffer is on only while the cache is captured, then switched off again.
		canvas.setDepthEnable(true);
		cellLayout.setDrawingCacheDepthBuffer(true);
		drawable = cellLayout.getDrawingCache(canvas);
		canvas.setDepthEnable(false);
		cellLayout.setDrawingCacheDepthBuffer(false);

		if (null != drawable) {
			Texture oldTexture = render.mTexture;
			Texture newTexture = drawable.getTexture();
			// The texture is rebound only when the cache returns a different one.
			if (oldTexture != newTexture) {
				if (null != oldTexture) {
					oldTexture.duplicate();
				}
				render.setTexture(newTexture);
			}

			float offset = xOffset / mWidth;
			float offsetY = height * offset;
			float xxOffset = 2.0f * xOffset;
			int step = (int) Math.abs(xxOffset);
			float adjustAlpha = 1f;
			float percent = Math.abs(offset);
			// Alpha rises over the first 15% of travel and falls over the last 15%: a percent of
			// 0.075 gives 0.5, and 0.9 gives about 0.67.
			if (percent < 0.15f) {
				adjustAlpha *= percent / 0.15f;
			} else if (percent > 0.85f) {
				adjustAlpha *= (1f - percent) / 0.14999998f;
			}
			if (baseAngle < 0) {
				// atan of the column count over depth, in degrees, made positive.
				baseAngle = (float) Math.toDegrees(Math.atan(sliceNumX / depth));
				baseAngle = Math.abs(baseAngle);
			}
			canvas.save();
			canvas.translate(0, offsetY, 0);
			// Moving left walks the strips from last to first and turns only those within step /
			// sliceNumX of the end. The other branch turns the first step / sliceNumX + 1 strips.
			// Each angle adds the strip's distance from that edge, times sliceNumX, to 2 *
			// xOffset, then scales by baseAngle / sliceNumX.
			if (isMoveLeft) {
				for (int i = sliceHeight - 1; i >= 0; --i) {
					canvas.save();
					if (i >= (sliceHeight - 1 - step / sliceNumX)) {
						float angle = xxOffset + (sliceHeight - 1 - i) * sliceNumX;
						angle = angle * baseAngle / sliceNumX;
						// Translating out, rotating and translating back turns the strip about a
						// vertical axis through the middle of the screen, at depth behind it.
						canvas.translate(screenRect.width() >> 1, 0, -depth);
						canvas.rotateAxisAngle(angle, 0, 1, 0);
						canvas.translate(-screenRect.width() >> 1, 0, depth);
					}
					slices[i].setAlphaRange(0f, adjustAlpha);
					render.drawTranslucentObject(canvas, slices[i], 255, 255);
					canvas.restore();
				}
			} else {
				for (int i = 0; i < sliceHeight; ++i) {
					canvas.save();
					if (i < (step / sliceNumX + 1)) {
						float angle = xxOffset - i * sliceNumX;
						angle = angle * baseAngle / sliceNumX;
						canvas.translate(screenRect.width() >> 1, 0, -depth);
						canvas.rotateAxisAngle(angle, 0, 1, 0);
						canvas.translate(-screenRect.width() >> 1, 0, depth);
					}
					slices[i].setAlphaRange(0f, adjustAlpha);
					render.drawTranslucentObject(canvas, slices[i], 255, 255);
					canvas.restore();
				}
			}
			canvas.restore();
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
		releaseSlices();
	}

	@Override
	protected void drawView(GLCanvas canvas, int screen, int xOffset, boolean isMoveLeft) {
		if (screenRect.width() < 1 || screenRect.height() < 1) {
			return;
		}
		animation.animate();
		float dragOffset = xOffset;
		float percent = -dragOffset * texScale / 180.0f;
		int alpha, restoreA;

		int count = canvas.save();
		canvas.translate(mScroller.getScroll(), 0);

		int layer = WorkspaceUtils.saveCanvasForWorkspace(mContainer, canvas, mWidth / 2, mHeight);

		canvas.translate(screenRect.width() / 2, 0, -depth);
		// Landscape turns by twice baseAngle per unit of percent; portrait turns by 90 - baseAngle
		// in the opposite direction.
		if (screenRect.width() > screenRect.height()) {
			canvas.rotateAxisAngle(baseAngle * percent * 2, 0, 1, 0);
		} else {
			canvas.rotateAxisAngle(-percent * (90 - baseAngle), 0, 1, 0);
		}
		canvas.translate(-screenRect.width() / 2, 0, depth);
		restoreA = canvas.getAlpha();

		// The factor is doubled: a percent of 0.5 gives 255 and 0.75 gives 127.
		alpha = (int) ((1f - Math.abs(percent)) * 255 * 2);
		canvas.multiplyAlpha(alpha);

		// A page moving left uses frontRender and the other uses backRender, so each keeps its own
		// bound texture.
		drawSlices(((GLViewGroup) mContainer).getChildAt(screen), xOffset, canvas, isMoveLeft ? frontRender
				: backRender, isMoveLeft);

		if (layer != -1) {
			canvas.restoreToCount(layer);
		}
		canvas.restoreToCount(count);
		canvas.setAlpha(restoreA);
	}

	@Override
	public void onSizeChanged() {
		super.onSizeChanged();
		// Strip layout depends on the screen size, so the strips are rebuilt at the next draw.
		releaseSlices();
	}
}

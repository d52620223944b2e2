/*
 * Draws the wallpaper drawable as a GL layer and shifts it horizontally according to the workspace
 * scroll. setScrollState supplies the page geometry and the target scroll. In loop mode,
 * dispatchDraw eases scrollX toward that target through autoSnap on every frame; otherwise it uses
 * the offset precomputed in setScrollState. In cyclic mode, a faded second copy of the wallpaper
 * is drawn when the scroll passes either end. The view registers itself as a message handler so it
 * can receive new wallpaper drawables, and it unregisters on detach. The constructor requires the
 * launcher host to exist.
 */
package com.elrilia.nextlauncher.scene.dock;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLFrameLayout;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LayerCallback;
import com.elrilia.nextlauncher.pref.screen.ScreenPrefs;
import com.elrilia.nextlauncher.workspace.WallpaperScroller;

public class WallScene extends GLFrameLayout implements LayerCallback {
	public WallScene(Context context) {
		this(context, null);
	}

	public WallScene(Context context, AttributeSet attrs) {
		super(context, attrs);
		LauncherApplication.registerHandler(this);
		init(context);
	}

	private ScreenPrefs screenPrefs;

	private WallpaperScroller wallpaperScroller;

	/**
	 * Placeholder count used until setScrollState supplies the real one.
	 */
	private int pageCount = 5;
	private int pageIndex = 0;
	/**
	 * lastPageOffset is the scroll x of the last page, viewWidth*(pageCount-1); pageSpan is
	 * viewWidth*pageCount.
	 */
	private int lastPageOffset = 0;
	private int pageSpan = 0;
	private int[] screenLocation = new int[2];
	/**
	 * topOffset is the view's y position on screen; baseY is the vertical shift applied to the
	 * drawable when it is drawn.
	 */
	private int topOffset;
	private int baseY;

	private Drawable wallDrawable;
	private int viewWidth;
	private int viewHeight;
	protected int drawableWidth;
	protected int drawableHeight;
	private float scaleFactor = 1;
	private boolean loopEnabled = true;

	/**
	 * scrollX is the eased position used in loop mode; targetX is the latest real scroll passed to
	 * setScrollState.
	 */
	private int scrollX;
	private int scrollLimit;
	private int targetX;

	private boolean cyclic = false;
	/**
	 * computeOffset maps a scroll into a 0..1 fraction as (scroll-scrollStart)*scrollScale.
	 */
	private int scrollStart = 0;
	private float scrollScale = 1;
	private int currentOffset = 0;

	private void init(Context context) {
		screenPrefs = LauncherApplication.getSettingsManager().getScreenPrefs();
		wallpaperScroller = WallpaperScroller.getInstance(LauncherApplication.getInstance()
				.getLauncherHost().getActivity());
		wallpaperScroller.init(context);
		setPageIndex(screenPrefs.getWallpaperMode());
		setLoop(LauncherApplication.getSettingsManager().getScrollPrefs().isWallpaperLoop());
		this.cyclic = LauncherApplication.getSettingsManager().getScrollPrefs().isCycleScroll();
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Nothing is drawn until both a drawable and a non-zero size exist.
		if (wallDrawable == null || viewHeight == 0 || viewWidth == 0) {
			return;
		}

		// An overshoot of half a view width or more is pulled back to the limit. Example:
		// viewWidth 720, limit 2880, scrollX 3300 gives 420 ≥ 360, so scrollX becomes 2880.
		if (scrollX - scrollLimit >= viewWidth / 2) {
			scrollX = Math.min(scrollX, scrollLimit);
		}

		int y = -baseY;
		// Each translate is undone after drawing, so later draws see an unshifted canvas.
		if (loopEnabled) {
			int defOffset = computeOffset(scrollX);
			canvas.translate(-defOffset, y);
			canvas.drawDrawable(wallDrawable);
			canvas.translate(defOffset, -y);
		} else {
			canvas.translate(-currentOffset, y);
			canvas.drawDrawable(wallDrawable);
			canvas.translate(currentOffset, -y);
		}
		if (cyclic) {
			int extrooffset = 0;
			int offsetx = loopEnabled ? scrollX : targetX;

			// Past either end, a second copy is drawn as if scrolled from the opposite end, with
			// alpha in proportion to the overshoot. Example: offsetx -180 and viewWidth 720 give
			// alpha 63, and offsetx becomes -180+pageSpan.
			if (offsetx > lastPageOffset || offsetx < 0) {
				if (offsetx < 0) {
					extrooffset = -offsetx * 255 / viewWidth;
					offsetx = offsetx + pageSpan;
				} else if (offsetx > lastPageOffset) {
					extrooffset = (offsetx - lastPageOffset) * 255 / viewWidth;
					offsetx = offsetx - pageSpan;
				}
			}
			if (extrooffset != 0) {
				int alpha = canvas.getAlpha();
				canvas.multiplyAlpha(extrooffset);
				int defOffset = computeOffset(offsetx);
				canvas.translate(-defOffset, y);
				canvas.drawDrawable(wallDrawable);
				canvas.translate(defOffset, -y);
				canvas.setAlpha(alpha);
			}
		}
		// autoSnap invalidates, so frames continue until scrollX reaches targetX.
		if (loopEnabled) {
			autoSnap();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		boolean ret = super.dispatchTouchEvent(e);
		return ret;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewWidth = w;
		viewHeight = h;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		int pos[] = screenLocation;

		getLocationOnScreen(pos);
		topOffset = pos[1];
		updateBaseY();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LauncherApplication.unregisterHandler(this);
	}

	boolean atFirstPage = false;

	/**
	 * Called in init with the wallpaper mode from the screen settings; only index 0 enables a
	 * scrolling offset and snapToPage.
	 */
	public void setPageIndex(int index) {
		pageIndex = index;
		atFirstPage = pageIndex == 0;
	}

	public void snapToPage(int offsetX) {
		// Offsets at or beyond the first or last page are not forwarded to the scroller.
		if (pageIndex == 0) {
			int maxOffset = (pageCount - 1) * viewWidth;
			if (offsetX <= 0 || offsetX >= maxOffset) {
				return;
			}
			wallpaperScroller.updateOffset(getGLRootView(), pageCount, offsetX,
					maxOffset);
		}
	}

	public void sendWallpaperTap(int x, int y) {
		wallpaperScroller.sendCommand(getGLRootView(), "android.wallpaper.tap", x, y, 0,
				null);
	}

	/**
	 * In cyclic mode, overshoot is halved: past the last page the scroll is averaged with
	 * lastPageOffset, and below zero it is halved. Example: drawableWidth 1440, viewWidth 720,
	 * scrollStart 0, scrollScale 1/2880, scrollx 1440 gives 720*(1-0.5)+0.5, truncated to 360.
	 * When not at the first page, the wallpaper is always centred.
	 */
	private int computeOffset(int scrollx) {
		if (cyclic) {
			if (scrollx > lastPageOffset) {
				scrollx = (lastPageOffset + scrollx) / 2;
			} else if (scrollx < 0) {
				scrollx = scrollx / 2;
			}
		}
		return atFirstPage ? (int) ((drawableWidth - viewWidth)
				* (1.0f - (scrollx - scrollStart) * scrollScale) + 0.5f)
				: (drawableWidth - viewWidth) / 2;
	}

	public void setScrollState(int realtimeScroll, float scrollScale,
			int scrollStart, int scrollLimit, int pageCount) {
		this.scrollLimit = scrollLimit;
		this.scrollScale = scrollScale;
		this.scrollStart = scrollStart;
		this.pageCount = pageCount;
		this.targetX = realtimeScroll;
		// These values use viewWidth, so they are only meaningful after onSizeChanged.
		pageSpan = viewWidth * pageCount;
		lastPageOffset = viewWidth * (pageCount - 1);
		currentOffset = computeOffset(realtimeScroll);
		this.invalidate();
	}

	public void setWallpaperScrolling(boolean flag) {
		wallpaperScroller.setScrolling(flag);
	}

	/**
	 * @param wallDrawable
	 *            the wallDrawable to set
	 */
	public void setWallDrawable(Drawable wallDrawable, boolean freeOldDrawable) {
		// Bounds are read before any BitmapDrawable is wrapped in a BitmapGLDrawable. The old
		// drawable is freed only when it differs from the new one. Zero or missing bounds fall
		// back to the intrinsic size.
		Rect dstDrawableBounds = null;
		if (wallDrawable != null) {
			dstDrawableBounds = wallDrawable.getBounds();
		}
		if (freeOldDrawable) {
			if (this.wallDrawable != null && this.wallDrawable != wallDrawable) {
				if (this.wallDrawable instanceof GLDrawable) {
					((GLDrawable) this.wallDrawable).clear();
				} else {
					releaseDrawableReference(this.wallDrawable);
				}
			}
		}

		if (wallDrawable instanceof BitmapDrawable) {
			wallDrawable = new BitmapGLDrawable((BitmapDrawable) wallDrawable);
		}
		this.wallDrawable = wallDrawable;
		if (this.wallDrawable != null) {
			if (dstDrawableBounds != null && dstDrawableBounds.width() != 0
					&& dstDrawableBounds.height() != 0) {
				drawableWidth = dstDrawableBounds.width();
				drawableHeight = dstDrawableBounds.height();
				this.wallDrawable.setBounds(dstDrawableBounds);
			} else {
				drawableWidth = this.wallDrawable.getIntrinsicWidth();
				drawableHeight = this.wallDrawable.getIntrinsicHeight();
				this.wallDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
			}
			updateBaseY();
		}
		invalidate();
	}

	private void updateBaseY() {
		// Centres the visible area vertically within the drawable, accounting for the screen
		// offset. Example: drawableHeight 1600, viewHeight 1200, topOffset 50 gives
		// (1600-1250)/2+50 = 225.
		baseY = (int) ((drawableHeight - (viewHeight / scaleFactor + topOffset)) / 2.0f + topOffset);
	}

	@Override
	public boolean handleMessage(Object who, int msgId, int param, Object... objects) {
		switch (msgId) {
		case 1122:
			// new wallpaper drawable
			if (objects != null && objects.length > 0) {
				// The previous wallpaper is freed on replacement. handleMessage returns false for
				// every message.
				setWallDrawable((Drawable) objects[0], true);
			}
			break;
		}
		return false;
	}

	@Override
	public long getLayerId() {
		return 309L;
	}

	public void setLoop(boolean isLoop) {
		this.loopEnabled = isLoop;

		// scrollX jumps straight to targetX, so switching modes starts with no catch-up animation.
		scrollX = targetX;
	}

	private void autoSnap() {
		int target = targetX;
		if (scrollX == target) {
			// 已经在正确的位置了
			return;
		}
		// Clamping to at least 1 keeps loopWidth non-zero when pageCount is 1.
		int loopCount = Math.max(pageCount - 1, 1); // 容错处理
		int loopWidth = viewWidth * loopCount;
		int halfViewWidth = (int) (viewWidth * 0.5);
		// 最左边和最右边的相互跳转的动画
		if (scrollX <= halfViewWidth && target >= loopWidth - halfViewWidth) {
			// left to right
			scrollX += viewWidth + loopWidth;
		} else if (scrollX >= loopWidth - halfViewWidth && target <= halfViewWidth) {
			// right to left
			scrollX -= viewWidth + loopWidth;
		}
		// Each frame moves 8% of the remaining distance, and at least 1 pixel, so the target is
		// always reached. Example: round(0.08*(2880-3700)) = -66.
		int percent = Math.round(0.08f * (target - scrollX));
		percent = target > scrollX ? Math.max(1, percent) : Math.min(-1,
				percent);
		scrollX += percent;
		invalidate();
	}

	public void clampScroll(int edge) {
		scrollX = Math.min(scrollX, edge);
		super.invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}
}

/*
 * Draws the wallpaper behind the scene, shifted sideways to follow the page scroll position.
 * setScrollParams supplies the position and page geometry, computeOffset turns a position into a
 * pixel shift within the drawable, and dispatchDraw draws it, adding a faded second copy when
 * looping is on and the position runs past either end. With manual scroll at screen 0, dragOffset
 * eases toward the position a step per frame in wrapOffset, which keeps invalidating until the two
 * meet. New wallpapers arrive as event 1122 through the registered LayerCallback and go to
 * setWallDrawable, which sizes the drawable and recomputes its vertical shift.
 */
package com.elrilia.nextlauncher.scene.dock.views;

import com.elrilia.util.DeviceUtils;

import com.elrilia.util.ScreenUtil;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.pref.settings.CleanConfig;
import com.elrilia.nextlauncher.pref.base.scene.SettingScreenInfo;
import com.elrilia.nextlauncher.workspace.WallpaperController;
import com.elrilia.util.DeviceInfo;

public class WallScene extends GLFrameLayout implements LayerCallback {

	/**
	 * Eased position drawn instead of positionInAllPages when manual scroll is on at screen 0; it
	 * can leave 0..maxOffset while crossing the loop seam.
	 */
	private int dragOffset;

	private boolean manualScroll = true;
	private int baseOffset;
	/**
	 * Position of the last page, screenWidth * (pageCount - 1), set in setScrollParams.
	 */
	private int maxOffset;
	/**
	 * Full loop length, screenWidth * pageCount; for example a width of 720 and 5 pages give 3600,
	 * with maxOffset 2880.
	 */
	private int wrapDistance;

	private int screenWidth;
	private int screenHeight;

	protected int contentWidth;
	protected int contentHeight;
	/**
	 * Vertical shift, applied as -wallTop when drawing; see updateWallTop.
	 */
	private int wallTop;
	private int screenTop;

	/**
	 * Navigation bar height in landscape and 0 in portrait; stays 0 when there is no navigation
	 * bar.
	 */
	private int topInset;

	/**
	 * Scroll position in pixels across all pages; dispatchDraw adds the parallax shift for one
	 * frame and restores it afterwards.
	 */
	private int positionInAllPages;
	private int pageCount = 5;

	private boolean wrapEnabled;

	/**
	 * Fraction of the drawable's spare width per pixel of position, used by computeOffset.
	 */
	private float scrollFactor = 1;
	private int[] locationBuffer = new int[2];

	private float scale = 1;

	private int startOffset = 0;

	private Bitmap wallBitmap;
	private Drawable wallDrawable;

	
	private WallpaperController wallpaperController;
	private int currentScreen = 0;
	/**
	 * True only when the screen index is 0; only then does the wallpaper scroll, otherwise it is
	 * centred.
	 */
	boolean atFirstScreen = false;


	private CleanConfig wallpaperPrefs;

	public WallScene(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Registers this layer so handleMessage receives events; onDetachedFromWindow unregisters
		// it.
		LauncherApplication.registerHandler(this);

		initialize(context);
	}

	@Override
	protected void dispatchDraw(GLCanvas gl) {

		// Nothing is drawn until a drawable has arrived and onSizeChanged has reported a non-zero
		// size.
		if (wallDrawable == null || screenHeight == 0 || screenWidth == 0) {

			return;
		}

		// The parallax shift applies to this frame only; restoring the field at the end keeps it
		// from building up frame after frame.
		final int savedPosition = positionInAllPages;
		positionInAllPages = applyParallaxOffset(positionInAllPages);

		final boolean manualScrollActive = atFirstScreen && manualScroll;
		final boolean showWrap = atFirstScreen && wrapEnabled;
		final int offsetY = -wallTop;
		int tempOffset = 0;
		if (manualScrollActive) {
			tempOffset = computeOffset(dragOffset);
		} else {
			tempOffset = computeOffset(positionInAllPages);
		}

		// The translation is undone right after drawing, so the canvas matrix is left as it was.
		gl.translate(-tempOffset, offsetY);
		gl.drawDrawable(wallDrawable);
		gl.translate(tempOffset, -offsetY);

		if (showWrap) {
			int curOffset = 0;
			if (manualScroll) {
				curOffset = dragOffset;
			} else {
				curOffset = positionInAllPages;
			}
			// past either end, fade in the wallpaper of the opposite end
			int alpha = 0;
			// Within 0..maxOffset nothing is past an end and alpha stays 0. Example with width 720
			// and maxOffset 2880: position 3060 is 180 past the end, so alpha = 180*255/720 = 63
			// and the copy is drawn for 3060 - 3600 = -540; position -360 gives alpha 127 and a
			// copy at 3240.
			if (curOffset <= maxOffset && curOffset >= 0) {
			} else if (curOffset < 0) {
				alpha = -curOffset * 255 / screenWidth;
				curOffset += wrapDistance;
			} else if (curOffset > maxOffset) {
				alpha = (curOffset - maxOffset) * 255 / screenWidth;
				curOffset -= wrapDistance;
			}
			if (alpha != 0) {
				// The alpha is saved and restored so the copy's fade does not carry over into
				// later drawing.
				int prevAlpha = gl.getAlpha();
				gl.multiplyAlpha(alpha);
				tempOffset = computeOffset(curOffset);
				gl.translate(-tempOffset, offsetY);
				gl.drawDrawable(wallDrawable);
				gl.translate(tempOffset, -offsetY);
				gl.setAlpha(prevAlpha);
			}
		}

		// Each frame moves dragOffset one step toward the position; wrapOffset invalidates, so
		// frames keep coming until the two match.
		if (manualScrollActive) {
			wrapOffset();
		}
		positionInAllPages = savedPosition;
	}

	private void initialize(Context context) {
		wallpaperPrefs = LauncherApplication.getSettingsManager().getCleanConfig();
		
		// A launcher host must already be registered, since getActivity is called on it without a
		// null check.
		wallpaperController = WallpaperController.getInstance(LauncherApplication.getLauncherHost().getActivity());
		wallpaperController.registerWallpaperReceiver(context);
		
		setScreenIndex(wallpaperPrefs.getScreenIndex());
		SettingScreenInfo screenInfo = (SettingScreenInfo) LauncherApplication.getSettingsManager().getScreenSettings();
		boolean isOpen = screenInfo.isWallpaperDynamicEffect();
		// setManualScroll also seeds dragOffset from positionInAllPages, which is still 0 at this
		// point.
		setManualScroll(isOpen);
		wrapEnabled = screenInfo.isWallpaperLoop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// maxOffset and wrapDistance are derived from screenWidth only in setScrollParams, so they
		// keep the old width until it is called again.
		screenWidth = w;
		screenHeight = h;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		final int[] location = locationBuffer;
		getLocationOnScreen(location);
		// The view's top on screen feeds the vertical centring in updateWallTop.
		screenTop = location[1];

		if (ScreenUtil.hasNavigationBar) {
			if (ScreenUtil.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				topInset = 0;
			} else if (ScreenUtil.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				topInset = ScreenUtil.navigationBarHeight;
			}
		}
		// Recomputed on every layout because screenTop and topInset may have changed.
		updateWallTop();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		LauncherApplication.unregisterHandler(this);
	}

	public void setScreenIndex(int position) {
		currentScreen = position;
		
		atFirstScreen = currentScreen == 0;
	}
	
	/**
	 * Passes the scroll position to the wallpaper while it lies within the pages.
	 */
	public void sendScrollEvent(int scrollValue) {
		// Forwarded only on screen 0 and strictly inside 0..(pageCount-1)*width; for example, with
		// 5 pages at 720 wide only values 1..2879 pass.
		if(currentScreen == 0){
	        int w = (pageCount - 1) * screenWidth;
	        if(scrollValue > 0 && scrollValue < w){
	        	wallpaperController.setWallpaperOffset(getGLRootView(), pageCount, scrollValue, (pageCount - 1) * screenWidth);
	        }
		}
	}
	
	/**
	 * Sends a tap command to the wallpaper.
	 */
	public void sendTapEvent(int x, int y){
		wallpaperController.sendWallpaperCommand(this.getGLRootView(), WallpaperManager.COMMAND_TAP, x, y, 0, null);
	}

	/**
	 * With looping, the part of a position past either end is halved: with maxOffset 2880, 3060
	 * becomes 2970 and -360 becomes -180. At screen 0 the spare width is scaled by 1 - (offset -
	 * startOffset) * scrollFactor and rounded; for example, spare width 720, startOffset 0, factor
	 * 1/2880 and offset 1440 give 360. A negative result becomes 0 unless looping is on, and other
	 * screens get half the spare width, which centres the drawable.
	 */
	private int computeOffset(int offset) {
		if (wrapEnabled) {
			if (offset > maxOffset) {
				offset = (maxOffset + offset) / 2;
			} else if (offset < 0) {
				offset /= 2;
			}
		}
		if (atFirstScreen) {
			float temp = (contentWidth - screenWidth)
					* (1 - (offset - startOffset) * scrollFactor);
			if (wrapEnabled || temp >= 0) {
				offset = (int) (temp + 0.5f);
			} else {
				offset = 0;
			}
		} else {
			offset = (contentWidth - screenWidth) / 2;
		}
		return offset;
	}

	/**
	 * Adds the gravity controller's offset times 30 pixels; with no host or no controller the
	 * position passes through unchanged.
	 */
	private int applyParallaxOffset(int rawOffset) {
		final LauncherHost host = LauncherApplication.getLauncherHost();
		if (host == null || host.getGravityController() == null) {
			return rawOffset;
		}
		return (int) (host.getGravityController().getOffset() * 30 + rawOffset);
	}

	/**
	 * start becomes positionInAllPages; onSizeChanged must already have set screenWidth, or
	 * maxOffset and wrapDistance come out as 0.
	 */
	public void setScrollParams(int start, float scrollFactor, int startOffset,
			int baseOffset, int pageCount) {
		this.baseOffset = baseOffset;
		this.scrollFactor = scrollFactor;
		this.startOffset = startOffset;
		this.pageCount = pageCount;
		positionInAllPages = start;

		wrapDistance = screenWidth * this.pageCount;
		maxOffset = screenWidth * (pageCount - 1);

		invalidate();
	}

	/**
	 * Sets dragOffset back to baseOffset only when it is at least half a screen past it; smaller
	 * overshoots and positions below baseOffset are left for wrapOffset to ease.
	 */
	public void snapToPage() {
		if (atFirstScreen && manualScroll) {
			if (dragOffset - baseOffset >= screenWidth / 2) {
				dragOffset = Math.min(dragOffset, baseOffset);
			}
		}
	}
	
	public void setWallpaperScrollEnabled(boolean enabled){
		wallpaperController.refreshWallpaper(enabled);
	}
	
	/**
	 * Sets the wallpaper drawable; with clearLast the previous one is released.
	 */
	public void setWallDrawable(Drawable drawable, boolean clearLast) {
		// Handing in the bitmap already shown returns at once, so the old drawable is kept even
		// when clearLast is true.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (wallBitmap == bitmapDrawable.getBitmap()) {
				return;
			}
			wallBitmap = bitmapDrawable.getBitmap();
		}

		// Bounds are read before wrapping; empty or zero-sized bounds lead to sizing by
		// fitDrawableToScreen below.
		Rect currentBounds = null;
		if (drawable != null) {
			currentBounds = drawable.getBounds();
		}
		// Only a different previous drawable is released; a GL drawable is cleared, anything else
		// goes to releaseDrawableReference.
		if (clearLast && wallDrawable != null && wallDrawable != drawable) {
			if (wallDrawable instanceof com.go.gl.graphics.GLDrawable) {
				((GLDrawable) wallDrawable).clear();
			} else {
				releaseDrawableReference(wallDrawable);
			}
		}
		if (drawable instanceof BitmapDrawable) {
			// Plain bitmap drawables are stored wrapped in a BitmapGLDrawable.
			drawable = new BitmapGLDrawable((BitmapDrawable) drawable);
		}

		wallDrawable = drawable;
		if (wallDrawable != null) {
			if (currentBounds == null || currentBounds.width() == 0
					|| currentBounds.height() == 0) {
				// At this point drawable and wallDrawable are the same wrapped object, so its
				// fitted bounds supply the content size directly.
				fitDrawableToScreen(drawable);

				contentWidth = drawable.getBounds().width();
				contentHeight = drawable.getBounds().height();
				wallDrawable.setBounds(drawable.getBounds());
			} else {
				contentWidth = currentBounds.width();
				contentHeight = currentBounds.height();
				wallDrawable.setBounds(currentBounds);
			}
			updateWallTop();
		}
		invalidate();
	}

	/**
	 * The target height is the smaller screen side in landscape and the larger in portrait, taken
	 * from the real size where supported. Height becomes the larger of the bitmap height and that
	 * target, and width keeps the bitmap's aspect. Example on a 1080x1920 portrait screen: a
	 * 720x1280 bitmap gets bounds 0,0,1080,1920. Returns true only when the bounds changed.
	 */
	private boolean fitDrawableToScreen(Drawable drawable) {
		boolean changed = false;
		int maxSize = 0;
		if (drawable != null) {
			int width = LauncherApplication.getScreenWidth();
			int height = LauncherApplication.getScreenHeight();

			if (DeviceUtils.supportsRealSize()) {
				width = ScreenUtil.realWidth;
				height = ScreenUtil.realHeight;
			}

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				maxSize = width;
				if (height < maxSize) {
					maxSize = height;
				}

			} else {
				maxSize = width;
				if (height > maxSize) {
					maxSize = height;
				}
			}

			int bmpHeight = drawable.getIntrinsicHeight();
			int bmpWidth = drawable.getIntrinsicWidth();
			if (drawable instanceof BitmapDrawable) {
				Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
				bmpHeight = bmp.getHeight();
				bmpWidth = bmp.getWidth();

			} else if (drawable instanceof BitmapGLDrawable) {
				Bitmap bmp = ((BitmapGLDrawable) drawable).getBitmap();
				bmpHeight = bmp.getHeight();
				bmpWidth = bmp.getWidth();
			}

			// A non-positive height falls back to the width, treating the image as square for the
			// aspect ratio.
			if (bmpHeight <= 0) {
				bmpHeight = bmpWidth;
			}

			float aspect = (float) bmpWidth / bmpHeight;
			int baseHeight = Math.max(bmpHeight, maxSize);
			int baseWidth = (int) (baseHeight * aspect);
			Rect bounds = drawable.getBounds();
			if (bounds.width() != baseWidth || bounds.height() != baseHeight) {
				drawable.setBounds(0, 0, baseWidth, baseHeight);
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * Centres the drawable vertically against the view, allowing for its screen top and the
	 * landscape inset; only screenHeight is divided by scale. Example: screenTop 0, contentHeight
	 * 1920, inset 0, height 1800, scale 1 give wallTop 60.
	 */
	private void updateWallTop() {
		wallTop = (int) ((screenTop + contentHeight - topInset - screenHeight
				/ scale) / 2.0f);
	}

	/**
	 * Only event 1122 is acted on: args[0] becomes the new drawable and the old one is released.
	 * The method returns false in every case.
	 */
	@Override
	public boolean handleMessage(Object sender, int eventType, int flag,
			Object... args) {
		boolean handled = false;
		switch (eventType) {
		case 1122: {
			if (args != null && args.length > 0) {
				setWallDrawable((Drawable) args[0], true);
			}

			break;
		}
		default:
			break;
		}
		return handled;
	}

	@Override
	public long getLayerId() {
		return 309L;
	}

	/**
	 * dragOffset restarts at the current position, so easing begins from where the wallpaper is.
	 */
	public void setManualScroll(boolean manualScroll) {
		this.manualScroll = manualScroll;
		dragOffset = positionInAllPages;
	}

	/**
	 * Moves dragOffset a step toward the current position, wrapping across the ends.
	 */
	private void wrapOffset() {
		int targetOffset = positionInAllPages;
		if (dragOffset != targetOffset) {
			int correction;
			int pages = Math.max(pageCount - 1, 1);
			int wrapRange = screenWidth * pages;
			int wrapThreshold = (int) (screenWidth * 0.5);

			// When the two values sit within half a screen of opposite ends, dragOffset jumps by
			// one full loop so it approaches across the seam. Example with width 720 and 5 pages:
			// range 2880, threshold 360; dragOffset 100 with target 2700 becomes 3700 and then
			// moves down toward 2700.
			if (dragOffset <= wrapThreshold && targetOffset >= wrapRange
					- wrapThreshold) {
				dragOffset += screenWidth + wrapRange;
			} else if (dragOffset >= wrapRange - wrapThreshold
					&& targetOffset <= wrapThreshold) {
				dragOffset -= screenWidth + wrapRange;
			}
			// Each step covers 8% of the remaining gap and at least 1 pixel: a gap of 100 moves 8,
			// while a gap of 5 rounds to 0 and is bumped to 1.
			correction = Math
					.round((targetOffset - dragOffset) * 0.08000000417232513f);
			if (correction == 0) {
				if (targetOffset > dragOffset) {
					correction = 1;
				} else {
					correction = -1;
				}
			}
			dragOffset += correction;
			invalidate();
		}
	}

	/**
	 * Caps dragOffset at limit without changing positionInAllPages, then redraws.
	 */
	public void clampOffset(int limit) {
		dragOffset = Math.min(dragOffset, limit);
		super.invalidate();
	}

	public void setWrapEnabled(boolean enabled) {
		wrapEnabled = enabled;
	}

}

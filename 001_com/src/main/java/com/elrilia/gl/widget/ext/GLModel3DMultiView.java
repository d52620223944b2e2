/*
 * Draws a 3D model view, an optional effect view and a badge image that overhangs the top-right
 * corner by iconOffset, in that order. currentIndex chooses the badge icon from DrawableCache, and
 * only index 0 with a listener makes the badge area tappable. Both setListener and setCurrentIndex
 * recompute that tap state, and the wrappers at the end route into these two methods. iconOffset
 * and iconMargin are static and set in the first constructor, so all instances share them.
 */
package com.elrilia.gl.widget.ext;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.elrilia.model.DrawableCache;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.classic.appdrawer.views.NewAppEffectView;

public class GLModel3DMultiView extends GLFrameLayout {
	private GLImageView imageView;
	private GLModel3DView modelView;
	private Rect bounds = new Rect();
	private static int iconMargin = 10;
	boolean enabled = false;
	/**
	 * 40% of the icon_delete drawable's intrinsic width.
	 */
	private static int iconOffset;
	private int currentIndex = -1;
	private FolderStateListener listener;
	/**
	 * True only when a listener is set and currentIndex is 0.
	 */
	private boolean hasListener = false;
	private NewAppEffectView effectView;
	private boolean showBadge = true;
	private int badgeOffset = 0;

	public GLModel3DMultiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (iconOffset == 0) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			iconMargin *= dm.density;
			iconOffset = (int) (context.getResources().getDrawable(R.drawable.icon_delete)
					.getIntrinsicWidth() * 0.4f);
		}
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setListener(FolderStateListener listener) {
		this.listener = listener;
		hasListener = listener != null && currentIndex == 0;
	}

	public void setShowBadge(boolean showBadge) {
		this.showBadge = showBadge;
	}

	public boolean isShowBadge() {
		return showBadge;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		imageView = (GLImageView) findViewById(R.id.imge);
		modelView = (GLModel3DView) findViewById(R.id.model);
		setCurrentIndex(currentIndex);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) (event.getX());
		int y = (int) (event.getY());
		if (imageView != null) {
			// Example: mWidth 100, iconOffset 12, a 30x30 badge and badgeOffset 0 give the box
			// (82,-12,112,18). A touch inside it is consumed, and the listener fires only on
			// ACTION_UP.
			bounds.set(mWidth + iconOffset - imageView.getWidth(), -iconOffset - badgeOffset, mWidth + iconOffset
					+ badgeOffset, -iconOffset + imageView.getHeight());
			if (hasListener && bounds.contains(x, y)) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					listener.onClick(getContext());
				}
				return true;
			}
		}
		return false;
	}

	public void setBadgeOffset(int offset) {
		this.badgeOffset = offset;
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		long drawingTime = getDrawingTime();
		// imageView is not drawn here but in drawBadge, and a running animation keeps the model
		// drawn even when it is hidden.
		if (modelView != null && (modelView.getVisibility() == VISIBLE || modelView.getAnimation() != null)) {
			drawChild(canvas, modelView, drawingTime);
		}
		if (effectView != null
				&& (effectView.getVisibility() == VISIBLE)) {
			drawChild(canvas, effectView, getDrawingTime());
		}

		if (showBadge) {
			drawBadge(canvas);
		}
	}

	// Draws the badge at the top-right corner with depth testing turned off.
	public void drawBadge(GLCanvas canvas) {
		if (imageView != null && (imageView.getVisibility() == VISIBLE || imageView.getAnimation() != null)) {
			// Puts the badge's top-left at the same corner as the hit box. The depth test is
			// turned back on only if it was on before.
			canvas.translate(mWidth - imageView.getWidth() + iconOffset, -iconOffset);
			boolean depthEnabled = canvas.isDepthEnabled();
			if(depthEnabled) {
				canvas.setDepthEnable(false);
			}
			imageView.draw(canvas);
			if(depthEnabled) {
				canvas.setDepthEnable(true);
			}
		}
	}

	@Override
	public void getHitRect(Rect outRect) {
		// Widens the hit rect up and right by iconOffset so touches on the overhanging badge reach
		// this view.
		outRect.set(mLeft, mTop - iconOffset, mRight + iconOffset, mBottom);
	}

	public void setCurrentIndex(int index) {
		// Acts only on change, and needs imageView, so it runs after inflation and before cleanup.
		if (currentIndex != index) {
			currentIndex = index;
			if (index == 0 && listener != null) {
				hasListener = true;
			} else {
				hasListener = false;
			}
			if (currentIndex != -1) {
				imageView.setVisibility(GLView.VISIBLE);
				imageView.setImageDrawable(DrawableCache.getIcon(currentIndex));
			} else {
				// INVISIBLE hides the badge, and drawBadge skips it unless it is animating.
				imageView.setVisibility(GLView.INVISIBLE);
			}
			invalidate();
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
		// With imageView null, onTouchEvent never reaches bounds, so nulling it here is harmless.
		bounds = null;
		imageView = null;
		listener = null;
	}

	@Override
	public void setPressed(boolean pressed) {
		// Only clears the pressed state, and requests to set it are ignored.
		if (!pressed) {
			super.setPressed(pressed);
		}
	}

	public void setEffectView(NewAppEffectView view) {
		effectView = view;
	}
	
	public NewAppEffectView getEffectView() {
		return effectView;
	}

	public void removeEffectView() {
		// effectView must be non-null here, while clearEffectView checks first.
		removeView(effectView);
		effectView.cleanup();
		effectView = null;
	}

	@Override
	public void setColorFilter(int color, PorterDuff.Mode mode) {
		if (modelView != null) {
			modelView.setColorFilter(color, mode);
		}
	}

	public void setModelAnimated(boolean animated) {
		if (modelView != null) {
			modelView.startAnimationWithFlag(null, animated);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev){
		return super.onInterceptTouchEvent(ev);
	}
	
	public boolean isModelAnimating(){
		// Reports the model's rotation flag, and false when there is no model.
		return modelView == null ? false : modelView.isRotationEnabled();
	}


	// ---- the names the launcher calls the badge by ----

	/** The badge shown: -1 none, 0 the delete badge (its click uninstalls), else a mark. */
	public void setModelIndex(int index) {
		setCurrentIndex(index);
	}

	public void setSelectState(int state) {
		setCurrentIndex(state);
	}

	public void setMarkState(int state) {
		setCurrentIndex(state);
	}

	public void setDisplayMode(int mode) {
		setCurrentIndex(mode);
	}

	/** A click on the delete badge has the handler uninstall the item. */
	public void setUninstallHandler(final OnUninstallListener handler) {
		// Wraps the handler as a FolderStateListener, and null removes the listener, which
		// disables badge taps.
		setListener(handler == null ? null : new FolderStateListener() {
			public void onClick(Context context) {
				handler.uninstall(context);
			}
		});
	}

	public void setClickHandler(OnUninstallListener handler) {
		// Same as setUninstallHandler.
		setUninstallHandler(handler);
	}

	public void drawOverlay(GLCanvas canvas) {
		drawBadge(canvas);
	}

	public void clearEffectView() {
		if (effectView != null) {
			removeEffectView();
		}
	}
}

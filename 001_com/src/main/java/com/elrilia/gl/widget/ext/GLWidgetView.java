/*
 * Wraps an Android View so that it takes part in GL measurement, layout and touch. Its measure and
 * layout follow this view's, and touches go straight to it. The first layout with a positive width
 * and height marks the view ready and posts a notification. Each waiter, whether set before or
 * after that, is called once and then forgotten. A static list holds every live instance until
 * cleanup or releaseAll frees it.
 */
package com.elrilia.gl.widget.ext;

import java.util.ArrayList;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.nextlauncher.classic.appdrawer.views.ViewCallback;

/**
 * Shows an Android widget view in the GL tree: the Android view is measured and laid out with
 * this view and gets its touches. Once it has been laid out at a size the view is ready: the
 * ready listener, the ready and animation callbacks and the runnable are told, each once.
 */
public class GLWidgetView extends GLView {
	/** The widget views alive, so that releaseAll() can free them all. */
	private static final ArrayList<GLWidgetView> sViews = new ArrayList<GLWidgetView>();

	protected View mView;
	private Runnable runnable;
	private AnimationCallback readyCallback;
	private AnimationCallback animationCallback;
	private ViewCallback viewReadyListener;
	private boolean ready;

	public GLWidgetView(Context context, View view) {
		super(context);
		mView = view;
		// All access to sViews goes through a lock on the list itself.
		synchronized (sViews) {
			sViews.add(this);
		}
	}

	/** Frees every widget view (the launcher is going away). */
	public static void releaseAll() {
		ArrayList<GLWidgetView> views;
		synchronized (sViews) {
			// Copies and clears the list under the lock, then cleans up outside it. Each cleanup
			// removes its view from sViews, which would otherwise change the list during
			// iteration.
			views = new ArrayList<GLWidgetView>(sViews);
			sViews.clear();
		}
		for (GLWidgetView view : views) {
			view.cleanup();
		}
	}

	public View getView() {
		return mView;
	}

	public boolean isReady() {
		return ready;
	}

	public void setRunnable(Runnable runnable) {
		this.runnable = runnable;
		// Every setter calls notifyIfReady, so a waiter set after the view is ready is called at
		// once.
		notifyIfReady();
	}

	public void setReadyCallback(AnimationCallback callback) {
		readyCallback = callback;
		notifyIfReady();
	}

	public void setAnimationCallback(AnimationCallback callback) {
		animationCallback = callback;
		notifyIfReady();
	}

	public void setOnViewReadyListener(ViewCallback listener) {
		viewReadyListener = listener;
		notifyIfReady();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mView != null) {
			mView.measure(widthMeasureSpec, heightMeasureSpec);
			// Takes the Android view's measured size as its own.
			setMeasuredDimension(mView.getMeasuredWidth(), mView.getMeasuredHeight());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mView != null) {
			// The Android view is laid out at its own origin, at this view's size.
			mView.layout(0, 0, right - left, bottom - top);
		}
		// Readiness is set only once, on the first layout with area. The notification is posted
		// instead of run here, so the waiters do not run inside layout.
		if (!ready && right > left && bottom > top) {
			ready = true;
			post(new Runnable() {
				public void run() {
					notifyIfReady();
				}
			});
		}
	}

	/** Tells whoever waits for the view to be ready, once. */
	private void notifyIfReady() {
		if (!ready) {
			return;
		}
		if (viewReadyListener != null) {
			// Each waiter is cleared before it is called, so a nested notifyIfReady cannot call it
			// twice. The order is listener, ready callback, animation callback, then runnable.
			ViewCallback l = viewReadyListener;
			viewReadyListener = null;
			l.onViewReady(this);
		}
		if (readyCallback != null) {
			AnimationCallback c = readyCallback;
			readyCallback = null;
			c.onAnimationFinished(this);
		}
		if (animationCallback != null) {
			AnimationCallback c = animationCallback;
			animationCallback = null;
			c.onAnimationFinished(this);
		}
		if (runnable != null) {
			Runnable r = runnable;
			runnable = null;
			r.run();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With an Android view present, it alone gets the touch and decides whether the touch is
		// consumed.
		return mView != null ? mView.dispatchTouchEvent(event) : super.onTouchEvent(event);
	}

	@Override
	public void cancelLongPress() {
		super.cancelLongPress();
		if (mView != null) {
			mView.cancelLongPress();
		}
	}

	@Override
	public void cleanup() {
		synchronized (sViews) {
			sViews.remove(this);
		}
		readyCallback = null;
		animationCallback = null;
		viewReadyListener = null;
		runnable = null;
		super.cleanup();
	}
}

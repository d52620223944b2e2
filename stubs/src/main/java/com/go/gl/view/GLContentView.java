// Stand-in for the com.go.gl engine: the Android view hosting the root GLView; lays it out, forwards touch and key events and runs frames on the main looper.
package com.go.gl.view;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go.gl.graphics.GLCanvas;

public class GLContentView extends FrameLayout {
	/** Milliseconds between two frames while something animates. */
	static final long FRAME_DELAY = 16;

	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static final ArrayList<GLView> sCleanupViews = new ArrayList<GLView>();

	private final RootParent mRootParent = new RootParent();
	private final ArrayList<Runnable> mFrameRenderedTasks = new ArrayList<Runnable>();
	private final GLCanvas mCanvas = new GLCanvas();
	private GLView mContentGlView;
	private ViewGroup mOverlayedViewGroup;
	private boolean mTranslucent;
	private boolean mRunning = true;
	private boolean mEventsEnabled = true;
	private boolean mFramePending;
	private boolean mLayoutRequested = true;
	private float mTranslateY;
	private long mFrameCount;

	private final Runnable mFrame = new Runnable() {
		public void run() {
			mFramePending = false;
			renderFrame();
		}
	};

	public GLContentView(Context context, boolean translucent) {
		super(context);
		mTranslucent = translucent;
		setWillNotDraw(true);
	}

	public GLContentView(Context context) {
		this(context, false);
	}

	/** The parent of the root GLView: passes invalidate and layout requests to this view. */
	class RootParent implements GLViewParent {
		GLContentView getContentView() {
			return GLContentView.this;
		}

		public void requestLayout() {
			mLayoutRequested = true;
			requestRender();
		}

		public boolean isLayoutRequested() {
			return mLayoutRequested;
		}

		public void invalidate() {
			requestRender();
		}

		public GLViewParent getGLParent() {
			return null;
		}

		public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
			ViewParentCompat.requestDisallow(GLContentView.this, disallowIntercept);
		}

		public void bringChildToFront(GLView child) {
		}

		public void requestChildFocus(GLView child, GLView focused) {
		}

		public void clearChildFocus(GLView child) {
		}
	}

	static class ViewParentCompat {
		static void requestDisallow(View view, boolean disallow) {
			if (view.getParent() != null) {
				view.getParent().requestDisallowInterceptTouchEvent(disallow);
			}
		}
	}

	// ---- content ----

	public void setContentGlView(GLView view) {
		if (mContentGlView == view) {
			return;
		}
		if (mContentGlView != null) {
			mContentGlView.dispatchDetachedFromWindow();
			mContentGlView.assignParent(null);
		}
		mContentGlView = view;
		if (view != null) {
			if (view.getGLParent() == null) {
				view.assignParent(mRootParent);
			}
			view.dispatchAttachedToWindow();
		}
		mLayoutRequested = true;
		requestLayout();
		requestRender();
	}

	public GLView getContentGlView() {
		return mContentGlView;
	}

	public void setOverlayedViewGroup(ViewGroup group) {
		mOverlayedViewGroup = group;
	}

	public ViewGroup getOverlayedViewGroup() {
		return mOverlayedViewGroup;
	}

	public boolean isTranslucent() {
		return mTranslucent;
	}

	public void changePixelFormat(boolean translucent) {
		mTranslucent = translucent;
	}

	public void setTranslateY(float y) {
		mTranslateY = y;
		requestRender();
	}

	public float getTranslateY() {
		return mTranslateY;
	}

	/** Holds back (false) or lets through (true) the touch and key events, as setEventsEnabled. */
	public void setEventsToken(boolean enabled) {
		mEventsEnabled = enabled;
	}

	/** Frees the GL drawables cached for reuse; none are cached here. */
	public static void clearCachedGLDrawables() {
	}

	public void setEventsEnabled(boolean enabled) {
		mEventsEnabled = enabled;
	}

	public boolean isEventsEnabled() {
		return mEventsEnabled;
	}

	// ---- lifecycle ----

	public boolean isRunning() {
		return mRunning;
	}

	public void onPause() {
		mRunning = false;
	}

	public void onResume() {
		mRunning = true;
		requestRender();
	}

	// ---- frames ----

	/** Asks for a frame: it runs on the main looper, laying out and drawing the GL tree. */
	public void requestRender() {
		if (!mFramePending) {
			mFramePending = true;
			sHandler.postDelayed(mFrame, mFrameCount == 0 ? 0 : FRAME_DELAY);
		}
	}

	public void postOnFrameRendered(Runnable task) {
		mFrameRenderedTasks.add(task);
		requestRender();
	}

	public long getFrameCount() {
		return mFrameCount;
	}

	void renderFrame() {
		runCleanups();
		final GLView root = mContentGlView;
		if (root != null && mRunning) {
			if (mLayoutRequested || root.isLayoutRequested()) {
				layoutContent();
			}
			mCanvas.reset();
			mCanvas.setSize(getWidth(), getHeight());
			mCanvas.setDrawingTime(android.os.SystemClock.uptimeMillis());
			mCanvas.translate(0, mTranslateY);
			root.draw(mCanvas);
		}
		mFrameCount++;
		if (!mFrameRenderedTasks.isEmpty()) {
			ArrayList<Runnable> tasks = new ArrayList<Runnable>(mFrameRenderedTasks);
			mFrameRenderedTasks.clear();
			for (Runnable task : tasks) {
				task.run();
			}
		}
	}

	private void layoutContent() {
		final GLView root = mContentGlView;
		mLayoutRequested = false;
		int w = getWidth();
		int h = getHeight();
		root.measure(GLView.MeasureSpec.makeMeasureSpec(w, GLView.MeasureSpec.EXACTLY), GLView.MeasureSpec.makeMeasureSpec(h, GLView.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mContentGlView != null) {
			layoutContent();
			requestRender();
		}
	}

	// ---- events ----

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!mEventsEnabled || mContentGlView == null) {
			return false;
		}
		MotionEvent ev = MotionEvent.obtain(event);
		ev.offsetLocation(0, -mTranslateY);
		boolean handled = mContentGlView.dispatchTouchEvent(ev);
		ev.recycle();
		requestRender();
		return handled;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mEventsEnabled && mContentGlView != null && mContentGlView.dispatchKeyEvent(event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	// ---- camera (that of the canvas, whose viewport is this view) ----

	public GLCanvas getCanvas() {
		mCanvas.setSize(getWidth(), getHeight());
		return mCanvas;
	}

	public float getCameraZ() {
		return getCanvas().getCameraZ();
	}

	public float getHalfFovX() {
		return getCanvas().getHalfFovX();
	}

	public float getProjectScale(float z) {
		return getCanvas().getProjectScale(z);
	}

	public float getDepthForProjectScale(float scale) {
		return getCanvas().getDepthForProjectScale(scale);
	}

	/** The point of the reference plane under the camera, in world coordinates (y up). */
	public float[] getRefPosition() {
		return new float[] {getWidth() / 2f, -getHeight() / 2f, 0};
	}

	public void getCameraWorldPosition(float[] position) {
		getCanvas().getCameraWorldPosition(position);
	}

	public void getFrustumZPlane(float z, float[] out) {
		getCanvas().getFrustumZPlane(z, out);
	}

	public void projectFromWorldToReferencePlane(float x, float y, float z, float[] out) {
		getCanvas().projectFromWorldToReferencePlane(x, y, z, out);
	}

	public void unprojectFromReferencePlane(float x, float y, float z, float[] out) {
		getCanvas().unprojectFromReferencePlane(x, y, z, out);
	}

	// ---- static message queue ----

	public static boolean postStatic(Runnable r) {
		return sHandler.post(r);
	}

	public static boolean postDelayedStatic(Runnable r, long delayMillis) {
		return sHandler.postDelayed(r, delayMillis);
	}

	public static void removeCallbacksStatic(Runnable r) {
		sHandler.removeCallbacks(r);
	}

	public static boolean postToGLThread(Runnable r) {
		return sHandler.post(r);
	}

	public static boolean postToGLThreadDelayed(Runnable r, long delayMillis) {
		return sHandler.postDelayed(r, delayMillis);
	}

	/** Cleans the view up at the start of the next frame. */
	public static void requestCleanUp(final GLView view) {
		if (view == null) {
			return;
		}
		synchronized (sCleanupViews) {
			sCleanupViews.add(view);
		}
		sHandler.post(new Runnable() {
			public void run() {
				runCleanups();
			}
		});
	}

	static void runCleanups() {
		ArrayList<GLView> views;
		synchronized (sCleanupViews) {
			if (sCleanupViews.isEmpty()) {
				return;
			}
			views = new ArrayList<GLView>(sCleanupViews);
			sCleanupViews.clear();
		}
		for (GLView view : views) {
			view.cleanup();
		}
	}
}

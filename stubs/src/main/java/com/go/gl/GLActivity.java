// Stand-in for the com.go.gl engine: the Activity base that creates the GL content view and forwards the lifecycle to it.
package com.go.gl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;

public abstract class GLActivity extends Activity {
	/** Milliseconds after onPause before the GL content stops. */
	private static final long PAUSE_DELAY = 500;

	protected final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mPauseDelayed = new Runnable() {
		public void run() {
			if (mContentView != null) {
				mContentView.onPause();
			}
		}
	};
	protected GLContentView mContentView;
	private boolean mFullScreen;
	private android.graphics.Rect mAnimationRect;
	private int mStatusBarStaticHeight;
	private boolean mStatusBarHeightKnown;
	private boolean mTranslucent;

	/** The root of the GL view tree shown in the content view. */
	public abstract GLView getContentGlView();

	protected void onCreate(Bundle savedInstanceState, boolean translucent, boolean fullScreen) {
		super.onCreate(savedInstanceState);
		mTranslucent = translucent;
		if (fullScreen) {
			setFullScreen(true);
		}
	}

	/** Takes the content view that hosts the GL tree. */
	public void setSurfaceView(GLContentView view, boolean translucent) {
		mContentView = view;
		attachContent();
	}

	public GLContentView getGlContentView() {
		return mContentView;
	}

	private void attachContent() {
		if (mContentView != null) {
			GLView root = getContentGlView();
			if (root != null && mContentView.getContentGlView() != root) {
				mContentView.setContentGlView(root);
			}
		}
	}

	/** Makes a new content view in place of the old one, with the same GL tree. */
	public void reCreateSurfaceView(boolean translucent) {
		GLContentView old = mContentView;
		GLContentView view = new GLContentView(getApplicationContext(), old != null ? old.isTranslucent() : mTranslucent);
		if (old != null) {
			old.setContentGlView(null);
			view.setOverlayedViewGroup(old.getOverlayedViewGroup());
		}
		mContentView = view;
		attachContent();
	}

	public void reCreateSurfaceView() {
		reCreateSurfaceView(mTranslucent);
	}

	public void setFullScreen(boolean fullScreen) {
		mFullScreen = fullScreen;
		if (fullScreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/** The part of the screen an animation runs in (null: all of it). */
	public void setAnimationRect(android.graphics.Rect rect) {
		mAnimationRect = rect != null ? new android.graphics.Rect(rect) : null;
	}

	public android.graphics.Rect getAnimationRect() {
		return mAnimationRect;
	}

	/** Sets the status bar height used until the real one is known. */
	public void initDefaultStatusBarHeight(int height) {
		mStatusBarStaticHeight = height;
	}

	/** The height of the status bar (known once, or the system's dimension). */
	public int getStatusBarStaticHeight() {
		if (mStatusBarStaticHeight > 0) {
			return mStatusBarStaticHeight;
		}
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
	}

	/** The height the status bar takes now: none in full screen. */
	public int getStatusBarHeight() {
		return mFullScreen ? 0 : getStatusBarStaticHeight();
	}

	/** Told once the height of the status bar is known. */
	protected void onGetStatusBarStaticHeight(int staticHeight) {
	}

	/** Called when the device cannot draw with OpenGL ES 2.0: the activity ends. */
	public void handleGLES20UnsupportedError() {
		finish();
	}

	public boolean isFullScreen() {
		return mFullScreen;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		attachContent();
	}

	@Override
	protected void onStart() {
		super.onStart();
		attachContent();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !mStatusBarHeightKnown) {
			mStatusBarHeightKnown = true;
			onGetStatusBarStaticHeight(getStatusBarStaticHeight());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHandler.removeCallbacks(mPauseDelayed);
		attachContent();
		if (mContentView != null) {
			mContentView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.postDelayed(mPauseDelayed, PAUSE_DELAY);
	}

	/** onPause for a subclass that calls this in place of super.onPause(): the GL content stops a while later, if the activity stays paused. */
	protected void onPauseDelayed() {
		super.onPause();
		mHandler.postDelayed(mPauseDelayed, PAUSE_DELAY);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mPauseDelayed);
		if (mContentView != null) {
			GLView root = mContentView.getContentGlView();
			mContentView.setContentGlView(null);
			if (root != null) {
				root.cleanup();
			}
		}
		super.onDestroy();
	}
}

/*
 * GL layer that reacts to back key, back request and touch-down events by calling setPanelShown,
 * which has an empty body. The private disabled field is only read, so it stays false: back events
 * are consumed and isShowing reports false.
 */
package com.elrilia.nextlauncher.lite;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.ManagedLayer;

public class SHGameViewLayer extends GLFrameLayout implements
		GLView.OnClickListener, ManagedLayer{

	private boolean disabled;
	private GLView hiddenView;

	protected SHGameViewLayer() {
		super(null);
	}
	/**
	 * Returns true, meaning the back action is consumed, whenever disabled is false.
	 */
	@Override
	public boolean handleBack(boolean shortcut) {
		if (!disabled) {
			setPanelShown(true);
			return true;
		}
		return false;
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !disabled) {
			setPanelShown(true);
			return true;
		}
		return false;
	}

	/**
	 * Always returns false, so the hide request is never reported as handled.
	 */
	public boolean onHideRequest(boolean flag) {
		setPanelShown(false);
		return false;
	}

	@Override
	public void onPause() {
		setPanelShown(false);
	}

	@Override
	public void onResume() {
	}

	@Override
	public boolean isShowing() {
		return disabled;
	}

	private void setPanelShown(boolean shown) {

	}

	@Override
	protected void onDetachedFromWindow() {
		// Before detaching, a view that was hidden is made visible again and the reference is
		// dropped.
		if (hiddenView != null) {
			hiddenView.setVisible(true);
			hiddenView = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(GLView v) {

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is acted on. The event still goes to super, so normal touch handling
		// runs.
		if (event.getAction() == MotionEvent.ACTION_DOWN && !disabled) {
			setPanelShown(true);
		}
		return super.onTouchEvent(event);
	}

}

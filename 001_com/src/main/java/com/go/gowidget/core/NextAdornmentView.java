/*
 * A GLViewGroup base for adornments that fills the IGoWidget3D lifecycle with stubs: every
 * callback only logs its name, plus its arguments where given, then returns a fixed value.
 * getVersion reports 3, getContentView returns the view itself, and the remaining queries answer
 * null, false or 0. The host panel installs itself through setDelegate. No method here calls the
 * delegate, so reporting clicks or layout requests is left to subclasses through the protected
 * field.
 */
package com.go.gowidget.core;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

public class NextAdornmentView extends GLViewGroup implements IGoWidget3D {
	/**
	 * Callbacks a host gets from an adornment; the layout request passes the bounds the adornment
	 * wants, from which the host derives its size and position.
	 */
	public interface INextAdornmentDelegate {
		void onAdornmentClick(NextAdornmentView view);
		void onAdornmentRequestLayout(NextAdornmentView view, int left, int top, int right, int bottom);
	}
	
	public static final String DEBUG_TAG = "NextAdornmentView";
	
	/**
	 * Null until setDelegate runs, so a subclass has to check it before calling.
	 */
	protected INextAdornmentDelegate mDelegate = null;
	
	public NextAdornmentView(Context context) {
		super(context);
	}

	public NextAdornmentView(Context context, AttributeSet set) {
		super(context, set);
	}

	public NextAdornmentView(Context context, AttributeSet set, int style) {
		super(context, set, style);
	}

	public void setDelegate(INextAdornmentDelegate delegate) {
		mDelegate = delegate;
	}

	/**
	 * Empty hook; nothing in this class calls it.
	 */
	public void onOrientationChanged() {
	}

	@Override
	public int getVersion() {
		Log.d(DEBUG_TAG, "getVersion:3");
		return 3;
	}

	@Override
	public GLView getContentView() {
		// Returns this view, so the widget's content is the adornment itself.
		Log.d(DEBUG_TAG, "getContentView:" + toString());
		return this;
	}

	@Override
	public void setWidgetCallback(WidgetCallback callback) {
		// The callback is logged but not kept.
		Log.d(DEBUG_TAG, "setWidgetCallback:" + (callback == null ? "null" : callback.toString()));			
	}

	@Override
	public void onStart(Bundle data) {
		Log.d(DEBUG_TAG, "onStart:" + (data == null ? "null" : data.toString()));		
	}

	@Override
	public void onStop() {
		Log.d(DEBUG_TAG, "onStop");			
	}

	@Override
	public Object action(int type, int value, boolean flag, Object... args) {
		Log.d(DEBUG_TAG, "action");
		return null;
	}

	@Override
	public void onDelete() {
		Log.d(DEBUG_TAG, "onDelete");
	}

	@Override
	public void onRemove() {
		Log.d(DEBUG_TAG, "onRemove");
	}

	@Override
	public boolean onApplyTheme(Bundle data) {
		Log.d(DEBUG_TAG, "onApplyTheme:" + (data == null ? "null" : data.toString()));		
		return false;
	}

	@Override
	public void onEnter() {
		Log.d(DEBUG_TAG, "onEnter");			
	}

	@Override
	public void onLeave() {
		Log.d(DEBUG_TAG, "onLeave");			
	}

	@Override
	public boolean onActivate(boolean flag, Bundle data) {
		Log.d(DEBUG_TAG, "onActivate:" + flag + ", " + (data == null ? "null" : data.toString()));		
		return false;
	}

	@Override
	public boolean onDeactivate(boolean flag, Bundle data) {
		Log.d(DEBUG_TAG, "onDeactivate:" + flag + ", " + (data == null ? "null" : data.toString()));
		return false;
	}

	@Override
	public void onClearMemory() {
		Log.d(DEBUG_TAG, "onClearMemory");
	}

	@Override
	public void onEnableInvalidate() {
		Log.d(DEBUG_TAG, "onEnableInvalidate");
	}

	@Override
	public void onDisableInvalidate() {		
		Log.d(DEBUG_TAG, "onDisableInvalidate");
	}

	@Override
	public int getBackgroundAnimationType() {
		Log.d(DEBUG_TAG, "getBackgroundAnimationType");
		return 0;
	}

	@Override
	public GLView getKeepView() {
		Log.d(DEBUG_TAG, "getKeepView");
		return null;
	}

	@Override
	public boolean isSupportDisableInvalidate() {
		Log.d(DEBUG_TAG, "isSupportDisableInvalidate");
		return false;
	}
}

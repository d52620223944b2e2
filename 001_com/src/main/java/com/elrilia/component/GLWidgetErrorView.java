/*
 * Placeholder layout that implements the 3D widget interface with empty hooks and neutral answers,
 * so a widget that failed to load can sit where the real one would. Its only real behaviour is
 * setText, which writes a message resource into its first text child.
 */
package com.elrilia.component;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.go.gowidget.core.IGoWidget3D;
import com.go.gowidget.core.WidgetCallback;

/**
 * The view a 3D widget shows in its place when it cannot be loaded (layout gl_widget_error): a
 * message line. It stands as the widget itself, so the widget manager keeps it in the widget's
 * place; it has no state, so the widget hooks do nothing and it takes no theme.
 */
public class GLWidgetErrorView extends GLLinearLayout implements IGoWidget3D {

	public GLWidgetErrorView(Context context) {
		super(context);
	}

	public GLWidgetErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the message in the view's text line.
	 */
	public void setText(int resId) {
		// Scans the children in order and stops at the first GLTextView, so only that one gets the
		// text; with no text child the call does nothing.
		for (int i = 0; i < getChildCount(); i++) {
			GLView child = getChildAt(i);
			if (child instanceof GLTextView) {
				((GLTextView) child).setText(resId);
				return;
			}
		}
	}

	@Override
	public int getVersion() {
		return 1;
	}

	/**
	 * The layout is its own content, so the view handed out is this same object.
	 */
	@Override
	public GLView getContentView() {
		return this;
	}

	@Override
	public void setWidgetCallback(WidgetCallback callback) {
	}

	@Override
	public void onStart(Bundle data) {
	}

	@Override
	public void onStop() {
	}

	/**
	 * Every action is ignored and answers null, whatever the type or arguments.
	 */
	@Override
	public Object action(int type, int value, boolean flag, Object... args) {
		return null;
	}

	@Override
	public void onDelete() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public boolean onApplyTheme(Bundle data) {
		return false;
	}

	@Override
	public void onEnter() {
	}

	@Override
	public void onLeave() {
	}

	/**
	 * Activation and deactivation both report false, as nothing here changes state.
	 */
	@Override
	public boolean onActivate(boolean flag, Bundle data) {
		return false;
	}

	@Override
	public boolean onDeactivate(boolean flag, Bundle data) {
		return false;
	}

	@Override
	public void onClearMemory() {
	}

	@Override
	public void onEnableInvalidate() {
	}

	@Override
	public void onDisableInvalidate() {
	}

	@Override
	public int getBackgroundAnimationType() {
		return 0;
	}

	@Override
	public GLView getKeepView() {
		return null;
	}

	/**
	 * The two invalidate hooks above are empty, and this reports that they are not supported.
	 */
	@Override
	public boolean isSupportDisableInvalidate() {
		return false;
	}
}

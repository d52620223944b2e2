package com.elrilia.component;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;

/**
 * The view a 3D widget shows in its place when it cannot be loaded (layout gl_widget_error): a
 * message line.
 */
public class GLWidgetErrorView extends GLLinearLayout {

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
		for (int i = 0; i < getChildCount(); i++) {
			GLView child = getChildAt(i);
			if (child instanceof GLTextView) {
				((GLTextView) child).setText(resId);
				return;
			}
		}
	}
}

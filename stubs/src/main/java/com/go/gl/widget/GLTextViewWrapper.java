// Stand-in for the com.go.gl engine: a GLTextView kept for the launcher's wrapped text items; getView gives the text view.
package com.go.gl.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLView;

public class GLTextViewWrapper extends GLTextView {
	public GLTextViewWrapper(Context context) {
		super(context);
	}

	public GLTextViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLTextViewWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The view showing the text: this one. */
	public GLView getView() {
		return this;
	}
}

// Stand-in for the com.go.gl engine: a clickable GLTextView, as Android's Button.
package com.go.gl.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GLButton extends GLTextView {
	public GLButton(Context context) {
		super(context);
		setClickable(true);
	}

	public GLButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public GLButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
	}
}

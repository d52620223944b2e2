// Stand-in for the com.go.gl engine: a clickable GLImageView, as Android's ImageButton.
package com.go.gl.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GLImageButton extends GLImageView {
	public GLImageButton(Context context) {
		super(context);
		setClickable(true);
		setFocusable(true);
	}

	public GLImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setFocusable(true);
	}

	public GLImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
		setFocusable(true);
	}
}

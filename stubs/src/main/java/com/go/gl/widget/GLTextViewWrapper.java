// Stand-in for the com.go.gl engine: a GLTextView with a text background, bold style and a switchable text shadow.
package com.go.gl.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class GLTextViewWrapper extends GLTextView {
	private Drawable mTextBackground;
	private boolean mShadowShown;

	public GLTextViewWrapper(Context context) {
		super(context);
	}

	public GLTextViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLTextViewWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBold(boolean bold) {
		setTypeface(Typeface.create(getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL));
	}

	public void setTextBackgroundDrawable(Drawable drawable) {
		mTextBackground = drawable;
		invalidate();
	}

	public Drawable getTextBackground() {
		return mTextBackground;
	}

	public void showTextShadow() {
		mShadowShown = true;
		setShadowLayer(2, 0, 1, 0xff000000);
	}

	public void hideTextShadow() {
		mShadowShown = false;
		setShadowLayer(0, 0, 0, 0);
	}

	public boolean isTextShadowShown() {
		return mShadowShown;
	}
}

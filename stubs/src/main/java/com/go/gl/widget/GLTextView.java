// Stand-in for the com.go.gl engine: a GL view showing text; it holds an Android TextView that keeps the text and its style and measures it.
package com.go.gl.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

public class GLTextView extends GLView {
	protected TextView mTextView;
	private Drawable mTextBackground;
	private boolean mShadowShown;

	public GLTextView(Context context) {
		super(context);
		mTextView = createTextView(context, null);
		mTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public GLTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextView = createTextView(context, attrs);
		mTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public GLTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTextView = createTextView(context, attrs);
		mTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Makes the Android view holding the text; attributes such as text, textSize and gravity are read by it. */
	protected TextView createTextView(Context context, AttributeSet attrs) {
		return attrs != null ? new TextView(context, attrs) : new TextView(context);
	}

	public TextView getTextView() {
		return mTextView;
	}

	public void setText(CharSequence text) {
		mTextView.setText(text);
		requestLayout();
		invalidate();
	}

	public void setText(int resid) {
		setText(getContext().getResources().getText(resid));
	}

	public CharSequence getText() {
		return mTextView.getText();
	}

	public int length() {
		return mTextView.length();
	}

	public void setHint(CharSequence hint) {
		mTextView.setHint(hint);
	}

	public void setHint(int resid) {
		mTextView.setHint(resid);
	}

	public void setTextColor(int color) {
		mTextView.setTextColor(color);
		invalidate();
	}

	public void setTextColor(ColorStateList colors) {
		mTextView.setTextColor(colors);
		invalidate();
	}

	public int getCurrentTextColor() {
		return mTextView.getCurrentTextColor();
	}

	public ColorStateList getTextColors() {
		return mTextView.getTextColors();
	}

	public void setTextSize(float size) {
		mTextView.setTextSize(size);
		requestLayout();
	}

	public void setTextSize(int unit, float size) {
		mTextView.setTextSize(unit, size);
		requestLayout();
	}

	public float getTextSize() {
		return mTextView.getTextSize();
	}

	public void setTypeface(Typeface tf) {
		mTextView.setTypeface(tf);
		requestLayout();
	}

	public void setTypeface(Typeface tf, int style) {
		mTextView.setTypeface(tf, style);
		requestLayout();
	}

	public Typeface getTypeface() {
		return mTextView.getTypeface();
	}

	public TextPaint getPaint() {
		return mTextView.getPaint();
	}

	public void setSingleLine() {
		setSingleLine(true);
	}

	public void setSingleLine(boolean singleLine) {
		mTextView.setSingleLine(singleLine);
		requestLayout();
	}

	public void setMaxLines(int maxlines) {
		mTextView.setMaxLines(maxlines);
		requestLayout();
	}

	public void setMinLines(int minlines) {
		mTextView.setMinLines(minlines);
		requestLayout();
	}

	public void setLines(int lines) {
		mTextView.setLines(lines);
		requestLayout();
	}

	public void setMaxWidth(int maxpixels) {
		mTextView.setMaxWidth(maxpixels);
		requestLayout();
	}

	public void setEllipsize(TextUtils.TruncateAt where) {
		mTextView.setEllipsize(where);
	}

	public void setGravity(int gravity) {
		mTextView.setGravity(gravity);
		invalidate();
	}

	public int getGravity() {
		return mTextView.getGravity();
	}

	public void setBold(boolean bold) {
		setTypeface(android.graphics.Typeface.create(getTypeface(), bold ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL));
	}

	/** The drawable drawn behind the text. */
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

	/** Redraws the text after its Android view changed. */
	public void invalidateView() {
		requestLayout();
		invalidate();
	}

	public void setShadowLayer(float radius, float dx, float dy, int color) {
		mTextView.setShadowLayer(radius, dx, dy, color);
		invalidate();
	}

	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		mTextView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
		requestLayout();
	}

	public void setCompoundDrawablePadding(int pad) {
		mTextView.setCompoundDrawablePadding(pad);
		requestLayout();
	}

	public void addTextChangedListener(TextWatcher watcher) {
		mTextView.addTextChangedListener(watcher);
	}

	public void removeTextChangedListener(TextWatcher watcher) {
		mTextView.removeTextChangedListener(watcher);
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
		if (mTextView != null) {
			mTextView.setPadding(left, top, right, bottom);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mTextView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
		mTextView.measure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(Math.max(mTextView.getMeasuredWidth(), getSuggestedMinimumWidth()), Math.max(mTextView.getMeasuredHeight(), getSuggestedMinimumHeight()));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		mTextView.layout(0, 0, right - left, bottom - top);
	}

	/**
	 * The body is empty in this stub, so the text held by the inner TextView is measured and laid
	 * out but never drawn on the GL canvas, whereas the engine's text view, being a view that
	 * shows text, draws it.
	 */
	@Override
	protected void onDraw(GLCanvas canvas) {
	}
}

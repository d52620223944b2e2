// Stand-in for the com.go.gl engine: an editable GLTextView; it holds an Android EditText with the text being edited.
package com.go.gl.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

public class GLEditText extends GLTextView {
	public GLEditText(Context context) {
		super(context);
		setFocusable(true);
		setClickable(true);
	}

	public GLEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setClickable(true);
	}

	public GLEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
		setClickable(true);
	}

	@Override
	protected TextView createTextView(Context context, AttributeSet attrs) {
		return attrs != null ? new EditText(context, attrs) : new EditText(context);
	}

	public EditText getEditText() {
		return (EditText) mTextView;
	}

	@Override
	public Editable getText() {
		return getEditText().getText();
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
		mTextView.setOnEditorActionListener(l);
	}

	public android.os.IBinder getWindowToken() {
		return mTextView.getWindowToken();
	}

	public CharSequence getHint() {
		return mTextView.getHint();
	}

	public void setSelection(int index) {
		getEditText().setSelection(index);
	}

	public void selectAll() {
		getEditText().selectAll();
	}
}

/*
 * A non-cancelable dialog that shows the loading layout with an optional text. setMessage or
 * setMessageId only store the text. show() applies it after setting the content view, so text
 * changed while the dialog is showing appears on the next show. progress is only stored and
 * returned.
 */
package com.elrilia.nextlauncher.progressbar;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;

public class LoadingDialog extends AlertDialog {

	private String message;
	private int progress;
	private int messageId;

	public LoadingDialog(Context context) {
		super(context);
		progress = 0;
		messageId = -1;
		this.setCancelable(false); // 设置不允许取消布局
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void show() {
		super.show();
		setContentView(R.layout.loading);
		if (message != null) {
			View view = findViewById(R.id.loading_text);
			if (view != null && view instanceof TextView) {
				((TextView) view).setText(message);
			}
		}
	}

	@Override
	public void setMessage(CharSequence text) {
		super.setMessage(text);
		message = text != null ? text.toString() : null;
	}

	public void setMessageId(int id) {
		this.messageId = id;
		// The string is resolved at once and replaces any text given earlier by setMessage.
		message = getContext().getString(this.messageId);
	}

	public void setProgress(int value) {
		progress = value;
	}

	public int getProgress() {
		return progress;
	}
}

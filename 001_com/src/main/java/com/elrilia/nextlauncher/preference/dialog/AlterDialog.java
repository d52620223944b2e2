/*
 * A themed dialog with an optional title, a message or a caller-supplied view, and up to two
 * buttons. Each setter stores its value and, once the views exist, also pushes it to the matching
 * view. onCreate inflates the layout on first show, and bindViews reads the stored fields once to
 * decide which parts are shown, so what appears depends on what was set before that point.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;

/**********************************************************************
 * 描述：带标题、消息和确定/取消按钮的通用对话框
 **********************************************************************/
public class AlterDialog extends Dialog {
	public AlterDialog(Context context) {
		super(context, R.style.SettingDialog);
	}

	/**
	 * Both listeners are built with the dialog itself; bindViews attaches each one only to a
	 * button that has text.
	 */
	private View.OnClickListener cancelClickListener = new CancelClickListener(
			AlterDialog.this);
	private View.OnClickListener okClickListener = new ConfirmClickListener(AlterDialog.this);

	View.OnClickListener positiveListener, negativeListener;
	private CharSequence message, title, okText, cancelText;
	private TextView messageView, titleView;
	private Button negativeButton, positiveButton;
	private ViewGroup contentView;
	private LinearLayout dialogLayout;
	private View buttonBar, titleLine;
	private View customView;
	private Drawable background;

	/**
	 * Inflated with no parent; the width of the inner dialog_layout is fixed by
	 * BaseSettingDialog.adjustWidth before bindViews fills the views in.
	 */
	private View createContentView() {
		View dialogView = LayoutInflater.from(getContext()).inflate(
				R.layout.base_alterdialog_layout,
				null);
		dialogLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_layout);
		BaseSettingDialog.adjustWidth(dialogLayout, getContext());
		bindViews(dialogView);
		return dialogView;
	}

	private void bindViews(View rootView) {
		titleView = (TextView) rootView.findViewById(R.id.title);
		contentView = (ViewGroup) rootView.findViewById(R.id.content);
		negativeButton = (Button) rootView.findViewById(R.id.cancel);
		positiveButton = (Button) rootView.findViewById(R.id.ok);
		titleLine = rootView.findViewById(R.id.line);
		buttonBar = rootView.findViewById(R.id.line_ok_cancel);
		// Without a custom view, the layout's message TextView is used. With one, the content area
		// is emptied and the view is added, and messageView is left unassigned, so setMessage
		// shows nothing.
		if (customView == null) {
			messageView = (TextView) contentView.findViewById(R.id.message);
		} else {
			contentView.removeAllViews();
			contentView.addView(customView);
		}

		// Null text hides a button, and visibility is decided only here, so a button must get its
		// text before first show; later setter calls only change the text.
		if (cancelText == null) {
			negativeButton.setVisibility(View.GONE);
		} else {
			negativeButton.setText(cancelText);
			negativeButton.setOnClickListener(cancelClickListener);
		}

		if (okText == null) {
			positiveButton.setVisibility(View.GONE);
		} else {
			positiveButton.setText(okText);
			positiveButton.setOnClickListener(okClickListener);
		}

		// The button bar is shown only when both texts are present; with neither, its parent and
		// the button_divide view are hidden as well.
		if (okText == null || cancelText == null) {
			buttonBar.setVisibility(View.GONE);
		}

		if (title == null) {
			titleView.setVisibility(View.GONE);
			titleLine.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}

		if (okText == null && cancelText == null) {
			View btLayout = (View) buttonBar.getParent();
			btLayout.setVisibility(View.GONE);
			View btDivide = rootView.findViewById(R.id.button_divide);
			btDivide.setVisibility(View.GONE);
		}

		// Applies a message set before creation; a null message leaves the view empty.
		if (messageView != null) {
			messageView.setText(message);
		}

		if (background != null) {
			dialogLayout.setBackgroundDrawable(background);
		}
	}

	public View getCustomView() {
		return customView;
	}

	public void setCustomView(int layoutResId) {
		View rootView = LayoutInflater.from(getContext()).inflate(
				layoutResId,
				null);
		setCustomView(rootView);
	}

	public void setPositiveButton(int textId, View.OnClickListener listener) {
		setPositiveButton(getContext().getString(textId), listener);
	}

	public void setBackground(Drawable background) {
		this.background = background;
		if (dialogLayout != null) {
			dialogLayout.setBackgroundDrawable(background);
		}
	}

	/**
	 * Before creation only the field is stored, for bindViews to place; afterwards the content
	 * area's children are replaced at once.
	 */
	public void setCustomView(View view) {
		this.customView = view;
		if (contentView != null) {
			contentView.removeAllViews();
			contentView.addView(view);
		}
	}

	public void setMessage(CharSequence message) {
		this.message = message;
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	/**
	 * The listener is only stored here; clicks on the button go to okClickListener, which is
	 * attached in bindViews.
	 */
	public void setPositiveButton(CharSequence okText, View.OnClickListener onClickListener) {
		this.okText = okText;
		this.positiveListener = onClickListener;
		if (positiveButton != null) {
			positiveButton.setText(okText);
		}
	}

	public void setOkButton(int textId, View.OnClickListener listener) {
		setPositiveButton(textId, listener);
	}

	public void setCancelButton(int textId, View.OnClickListener listener) {
		setNegativeButton(textId, listener);
	}

	public void setMessage(int textId) {
		setMessage(getContext().getString(textId));
	}

	public void setNegativeButton(int textId, View.OnClickListener onClickListener) {
		setNegativeButton(getContext().getString(textId), onClickListener);
	}

	public void setNegativeButton(CharSequence cancelText, View.OnClickListener onClickListener) {
		this.cancelText = cancelText;
		this.negativeListener = onClickListener;
		if (negativeButton != null) {
			negativeButton.setText(cancelText);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(createContentView());
	}

	@Override
	public void setTitle(int textResId) {
		setTitle(getContext().getString(textResId));
	}

	@Override
	public void setTitle(CharSequence t) {
		this.title = t;
		if (titleView != null) {
			titleView.setText(title);
		}
	}
}

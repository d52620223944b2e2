/*
 * Base class for settings dialogs. A subclass builds its layout in createView and assigns layout,
 * okButton and cancelButton there; onCreate then sizes the container, attaches the base button
 * listeners and installs the view. Other dialogs also call adjustWidth on its own to fit their
 * container to the screen.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;
import com.elrilia.util.ScreenUtil;

/**********************************************************************
 * 描述：组合对话框基类
 **********************************************************************/
public class BaseSettingDialog extends Dialog {
	public Context context = null;
    public LinearLayout layout;
	public TextView titleView;
	public Button okButton;
	public Button cancelButton;

	public View.OnClickListener okListener;
	public View.OnClickListener cancelListener;

	public BaseSettingDialog(Context context) {
		this(context, R.style.SettingDialog);
	}

	public BaseSettingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Width is the shorter screen side minus dialog_padding_width: for example, 1080x1920 with an
	 * offset of 60 gives 1020. On a large screen, folder_rename_edit_width_pad is used instead
	 * when ScreenUtil.screenWidth exceeds it. The layout must already carry layout params.
	 */
	public static void adjustWidth(final LinearLayout layout, final Context context) {
		if(layout == null || context == null) {
			return;
		}
		
		final DisplayMetrics dm = context.getResources().getDisplayMetrics();
		final int width = dm.widthPixels;
		final int height = dm.heightPixels;
		final int min = width > height ? height : width;
		final int offset = (int)context.getResources().getDimension(R.dimen.dialog_padding_width);
		if(!ScreenUtil.isLargeScreen) {
			layout.getLayoutParams().width = min - offset;
		} else {
			final int max = (int)context.getResources().getDimension(R.dimen.folder_rename_edit_width_pad);
			if(ScreenUtil.screenWidth > max) {
				layout.getLayoutParams().width = max;
			} else {
				layout.getLayoutParams().width = min - offset;
			}
		}
	}

	/**
	 * A null return, as here, makes onCreate skip sizing, listeners and content.
	 */
	public View createView() {
		return null;
	}

	public void bindListeners() {
		if (okButton != null) {
			okButton.setOnClickListener(new BaseOkListener(BaseSettingDialog.this));
		}

		if (cancelButton != null) {
			cancelButton.setOnClickListener(new BaseCancelListener(BaseSettingDialog.this));
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: createView assigns the fields that adjustWidth and bindListeners read.
		View customView = createView();
		if (customView != null) {
			adjustWidth(layout, context);
			bindListeners();
			setContentView(customView);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void setTitle(int textId) {
		if (titleView != null) {
			titleView.setText(textId);
		}
	}

}

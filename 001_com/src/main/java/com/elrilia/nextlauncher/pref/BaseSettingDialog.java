/*
 * Base for setting dialogs: a subclass builds its view in createContentView, and every dismissal
 * reports back through the callback's onDone.
 */
package com.elrilia.nextlauncher.pref;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.preference.dialog.SettingDialog;
import com.elrilia.nextlauncher.preference.dialog2.PreferenceNode;

public class BaseSettingDialog extends Dialog {
	public Context context = null;
	public PreferenceNode settings;
	public ResultCallback listener;
	public int mode = -1;
	public LinearLayout container;
	public Button button;
	public Button secondaryButton;
	public ImageView icon;

	public BaseSettingDialog(Context context, PreferenceNode settings, ResultCallback listener) {
		super(context, R.style.SettingDialog);
		this.context = context;
		this.settings = settings;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a context or a callback, no content is set and the dialog stays empty.
		if (context == null || listener == null) {
			return;
		}
		// container is read after createContentView returns, so a subclass assigns it there before
		// its width is adjusted.
		View v = createContentView();
		if (v != null) {
			SettingDialog.adjustLayoutWidth(container, context);
			setContentView(v);
		}
	}

	public View createContentView() {
		// Returning null here leaves the dialog without content.
		return null;
	}

	public void setButtonVisibility(int visibility) {
		if (button == null)
			return;
		button.setVisibility(visibility);
	}

	@Override
	public void dismiss() {
		// onDone follows every dismissal, after the window is closed.
		super.dismiss();
		if (listener != null) {
			listener.onDone();
		}
	}

}

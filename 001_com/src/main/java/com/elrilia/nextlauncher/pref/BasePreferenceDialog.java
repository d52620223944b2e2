/*
 * Abstract base for list choice dialogs built on BaseSettingDialog. createContentView calls the
 * subclass's buildView first and only then takes dialogLayout as the container. For that reason
 * buildView must assign dialogLayout before it returns.
 */
package com.elrilia.nextlauncher.pref;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrilia.nextlauncher.preference.dialog2.PreferenceNode;

/**
 * Base of the list choice dialogs: a subclass builds its view in buildView and fills dialogLayout,
 * its buttons and the line between them; the OK button is shown only on request.
 */
public abstract class BasePreferenceDialog extends BaseSettingDialog {
	public PreferenceNode controller;
	public LinearLayout dialogLayout;
	public Button okButton;
	public Button cancelButton;
	public ImageView buttonLine;
	/** The row whose image is shown in full, -1 for none. */
	public int fullImageIndex = -1;

	public BasePreferenceDialog(Context context, PreferenceNode controller, ResultCallback callback) {
		super(context, controller, callback);
		this.controller = controller;
	}

	public abstract View buildView();

	/**
	 * Does nothing while okButton is null, for example before buildView has created it.
	 */
	public void setOkButtonVisibility(int visibility) {
		if (okButton != null) {
			okButton.setVisibility(visibility);
		}
	}

	@Override
	public View createContentView() {
		View view = buildView();
		// Read after buildView has run; if the subclass left dialogLayout null, container becomes
		// null too.
		container = dialogLayout;
		return view;
	}
}

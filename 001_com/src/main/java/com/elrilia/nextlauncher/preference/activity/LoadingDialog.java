/*
 * Serves as the base for reusable setting dialogs. Every subclass opens with the SettingDialog
 * style and must implement reset.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.app.Dialog;
import android.content.Context;

import com.elrilia.nextlauncher.R;

/**
 * A setting dialog that is built once and shown again; reset puts it back to the stored value
 * before each showing.
 */
abstract class LoadingDialog extends Dialog {

	LoadingDialog(Context context) {
		super(context, R.style.SettingDialog);
	}

	/**
	 * EffectSelectTask's implementation checks its views for null, since they exist only after
	 * onCreate.
	 */
	public abstract void reset();
}

/*
 * Base for level-picker dialogs, styled as settings dialogs; each subclass implements refresh to
 * reset its controls to the stored level.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.app.Dialog;
import android.content.Context;

import com.elrilia.nextlauncher.R;

/**
 * A level picker that is built once and shown again; refresh puts it back to the stored level.
 */
abstract class LevelPickerBase extends Dialog {

	LevelPickerBase(Context context) {
		super(context, R.style.SettingDialog);
	}

	public abstract void refresh();
}

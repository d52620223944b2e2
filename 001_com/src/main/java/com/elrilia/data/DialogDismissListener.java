/*
 * Click listener whose only effect is dismissing the dialog passed to its constructor, so a tapped
 * view closes that dialog.
 */
package com.elrilia.data;

import android.view.View;

import com.elrilia.nextlauncher.preference.dialog.AlterDialog;

class DialogDismissListener implements View.OnClickListener {
	final AbstractShortcutManager shortcutManager;

	final AlterDialog dialog;

	DialogDismissListener(AbstractShortcutManager manager, AlterDialog alterDialog) {
		shortcutManager = manager;
		dialog = alterDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}

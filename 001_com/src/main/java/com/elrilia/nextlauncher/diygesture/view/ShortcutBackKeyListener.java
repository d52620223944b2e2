/*
 * Back-key handler for the app chooser dialog: it closes the dialog if one is given and finishes
 * the shortcut view.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * <br>功能简述:Shortcut View返回键监听器
 */
class ShortcutBackKeyListener implements DialogInterface.OnKeyListener {

	final NextShortcutView shortcutView;
	final ShortcutAppChooserDialog dialog;

	ShortcutBackKeyListener(NextShortcutView shortcutView, ShortcutAppChooserDialog dialog) {
		this.shortcutView = shortcutView;
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores the repeats generated while the key is held.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (dialog != null) {
				dialog.dismiss();
			}
			shortcutView.finish();
		}
		// Returning false leaves the key event unconsumed, so the dialog's own handling still sees
		// it.
		return false;
	}

}

/*
 * Click listener that dismisses the ShortcutAppChooserDialog and then finishes its shortcutView,
 * so both close on one click.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.view.View;

class DialogCancelListener implements View.OnClickListener {
	final ShortcutAppChooserDialog dialog;
	
	DialogCancelListener(final ShortcutAppChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		dialog.shortcutView.finish();
	}	
}

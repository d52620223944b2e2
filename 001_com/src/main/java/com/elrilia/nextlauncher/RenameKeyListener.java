/*
 * Enter-key handler for the rename field. When the input method is active and the trimmed name is
 * not empty, it sends the same name and item-id message as Save and starts the dialog's hide
 * animation.
 */
package com.elrilia.nextlauncher;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elrilia.framework.LauncherApplication;

class RenameKeyListener implements View.OnKeyListener {
		final RenameFolderDialog dialog;

		RenameKeyListener(RenameFolderDialog dialog) {
			super();
			this.dialog = dialog;
		}

		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Key code 66 (KEYCODE_ENTER) with ACTION_DOWN is always consumed, even when nothing is sent; all other
			// keys pass on to the field.
			if (keyCode == 66 && event.getAction() == KeyEvent.ACTION_DOWN) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// Unlike Save, a blank name here leaves the dialog open, because animateVisibility
				// is called only inside this branch.
				if (imm.isActive() && dialog.mNameInput.getText().toString().trim().length() > 0) {
					Object args[] = new Object[2];
					args[0] = dialog.mNameInput.getText().toString();
					args[1] = Long.valueOf(dialog.mItemId);
					// The listener itself, not the dialog, is passed as the sendMessage second
					// argument.
					LauncherApplication.sendMessage(dialog.mFolderId,  this, dialog.mTargetType, 0, args);
					dialog.animateVisibility(true);
				}
				return true;
			} else {
				return false;
			}
		}
	}

/*
 * Cancel-button handler for the share chooser: it closes the dialog, then empties the manager's
 * app list through clear().
 */
package com.elrilia.nextlauncher;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
		final ShareChooserDialog dialog;

		CancelClickListener(ShareChooserDialog dialog) {
            this.dialog = dialog;
        }

        public void onClick(View v) {
            dialog.dismiss();
            dialog.manager.clear();
        }
	}

/*
 * Dialog button listener that only dismisses the dialog, whichever button was pressed.
 */
package com.elrilia.nextlauncher.lite;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

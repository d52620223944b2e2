/*
 * Button handler that closes its AlterDialog first, then passes the clicked view to the dialog's
 * positiveListener when one is set.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final AlterDialog dialog;
	ConfirmClickListener(AlterDialog d) {
		dialog = d;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.positiveListener != null) {
			dialog.positiveListener.onClick(v);
		}
	}

}

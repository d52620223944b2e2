/*
 * Button handler that closes its AlterDialog first, then passes the clicked view to the dialog's
 * negativeListener when one is set.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final AlterDialog dialog;
	CancelClickListener(AlterDialog d) {
		dialog = d;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.negativeListener != null) {
			dialog.negativeListener.onClick(v);
		}
	}

}

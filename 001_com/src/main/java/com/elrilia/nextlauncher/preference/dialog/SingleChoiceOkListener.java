/*
 * OK handler that only dismisses its SingleChoiceDialog; a choice is reported when a row is
 * tapped.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;

class SingleChoiceOkListener implements View.OnClickListener {
	final SingleChoiceDialog dialog;
	SingleChoiceOkListener(SingleChoiceDialog d) {
		dialog = d;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}

/*
 * Click listener that SingleChoiceAdapter attaches to each row's radio button, keeping a reference
 * to that adapter.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;

class ItemButtonClickListener implements View.OnClickListener {
	final SingleChoiceAdapter adapter;
	ItemButtonClickListener(SingleChoiceAdapter a) {
		adapter = a;
	}
	@Override
	public void onClick(View v) {
	}
}

/*
 * Positive-button listener for the grid-size row/column alert; its click does no work of its own.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class AlertOkListener implements DialogInterface.OnClickListener {
	final GridSizeOkListener parentListener;
	AlertOkListener(GridSizeOkListener parentListener) {
		this.parentListener = parentListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}

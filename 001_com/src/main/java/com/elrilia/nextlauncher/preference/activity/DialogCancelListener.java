/*
 * Cancel button of ScreenTransitionDialog. It reselects the activity's originalEffect and restores
 * originalSpeed into both the speed field and screenSettings. It then writes the current elastic
 * value back, refreshes the summary from currentEffect and dismisses the dialog.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.view.View;

class DialogCancelListener implements View.OnClickListener {
	final ScreenTransitionDialog dialog;

	DialogCancelListener(ScreenTransitionDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public void onClick(View arg0) {
		dialog.screenActivity.selectEffect(dialog.screenActivity.originalEffect);
		dialog.screenActivity.speed = dialog.screenActivity.originalSpeed;
		dialog.screenActivity.screenSettings.setTransitionSpeed(dialog.screenActivity.speed);
		// Elasticity is rewritten from the elastic field, which DialogOkListener changes only when
		// it saves.
		dialog.screenActivity.screenSettings.setTransitionElasticity(dialog.screenActivity.elastic);

		dialog.screenActivity.updateEffectSummary(String.valueOf(dialog.screenActivity.currentEffect));
		dialog.dismiss();
	}

}

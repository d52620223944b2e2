/*
 * OK button of ScreenTransitionDialog. It compares the seekbar positions with the activity's
 * stored speed and elastic values. When either differs, it stores both, pushes them into
 * screenSettings, applies the effect from getTransitionValue and closes the dialog.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.view.View;

class DialogOkListener implements View.OnClickListener{
	final ScreenTransitionDialog dialog;
	
	 DialogOkListener(ScreenTransitionDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public void onClick(View arg0) {
		// When neither seekbar moved, the click does nothing and the dialog stays open. Example:
		// stored 50/30 with the bars at 70/30 saves speed 70 and elastic 30, then applies
		// getTransitionValue(70, 30).
		if (dialog.screenActivity.speed != dialog.screenActivity.speedSeekBar.getProgress() 
				|| dialog.screenActivity.elastic != dialog.screenActivity.elasticSeekBar.getProgress()) {
			dialog.screenActivity.speed = dialog.screenActivity.speedSeekBar.getProgress();
			dialog.screenActivity.elastic = dialog.screenActivity.elasticSeekBar.getProgress();
			dialog.screenActivity.screenSettings.setTransitionSpeed(dialog.screenActivity.speed);
			dialog.screenActivity.screenSettings.setTransitionElasticity(dialog.screenActivity.elastic);
			dialog.screenActivity.screenSettings.setTransitionEffect(
					dialog.screenActivity.getTransitionValue(dialog.screenActivity.speed, dialog.screenActivity.elastic),
					true);
			dialog.screenActivity.updateEffectSummary(dialog.summaryText);

			dialog.dismiss();
		}
	}

}

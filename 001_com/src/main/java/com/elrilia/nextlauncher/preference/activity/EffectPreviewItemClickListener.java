/*
 * Handles taps on the screen effect grid. It looks up the item with adapter3d.getItemAt and runs
 * EffectPreviewRunnable directly for enabled items. For other items it passes the runnable to
 * PackageLauncher.runOrDelay with the "effect_border" key.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.view.View;
import android.widget.AdapterView;

import com.elrilia.nextlauncher.lite.PackageLauncher;

class EffectPreviewItemClickListener implements AdapterView.OnItemClickListener {
	EffectPreviewItemClickListener(EffectPreviewActivity activity) {
		this.activity = activity;
	}

	final EffectPreviewActivity activity;

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		EffectItem grid = activity.adapter3d.getItemAt(position);
		Runnable runnable = new EffectPreviewRunnable(this, grid);
		if (grid.enabled) {
			runnable.run();
		} else {
			PackageLauncher.runOrDelay(activity, runnable, 0,
					"effect_border");
		}
	}
}

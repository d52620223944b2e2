/*
 * Handles taps on the app drawer effect grid. It looks up the item in adapter3d and wraps the
 * apply step in AppdrawerPreviewRunnable. The runnable runs at once for enabled items; for others
 * it goes to PackageLauncher.runOrDelay with the "effect_border" key.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.view.View;
import android.widget.AdapterView;

import com.elrilia.nextlauncher.lite.PackageLauncher;

class AppdrawerPreviewItemClickListener implements AdapterView.OnItemClickListener {

	final EffectPreviewAppdrawerActivity activity;

	AppdrawerPreviewItemClickListener(EffectPreviewAppdrawerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		EffectItem item = (EffectItem) activity.adapter3d.getItem(position);

		Runnable runnable = new AppdrawerPreviewRunnable(this, item);
		if (item.enabled) {
			runnable.run();
		} else {
			PackageLauncher.runOrDelay(activity, runnable, 0,
					"effect_border");
		}
	}
}

/*
 * Item click listener for scene effects that wraps the tapped item in an
 * EffectSceneItemSelectTask. Enabled items run the task at once; any other item hands it to
 * PackageLauncher.runOrDelay under the "effect_border" key.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.view.View;
import android.widget.AdapterView;

import com.elrilia.nextlauncher.lite.PackageLauncher;

class EffectPreviewSceneItemClickListener implements AdapterView.OnItemClickListener {

	final EffectPreviewSceneActivity activity;

	EffectPreviewSceneItemClickListener(EffectPreviewSceneActivity activity1) {
		super();
		activity = activity1;
	}

	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		EffectItem effectItem= activity.adapter.getItemAt(i);
		Runnable runnable = new EffectSceneItemSelectTask(this, effectItem);
		if (effectItem.enabled)
			runnable.run();
		else
			PackageLauncher.runOrDelay(activity, runnable, 0, "effect_border");
	}
}

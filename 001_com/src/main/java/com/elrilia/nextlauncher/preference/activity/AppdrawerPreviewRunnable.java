/*
 * Applies the tapped app drawer effect and closes the preview. It clears enabledMap, refreshing
 * the adapter only if the map had entries, and stores item.type through effectManager. It then
 * returns item.type under "effect_appdraw_type" and finishes.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.Intent;

class AppdrawerPreviewRunnable implements Runnable {
	final EffectItem item;
	final AppdrawerPreviewItemClickListener listener;

	AppdrawerPreviewRunnable(AppdrawerPreviewItemClickListener listener, EffectItem item) {
		this.listener = listener;
		this.item = item;
	}

	@Override
	public void run() {
		if (listener.activity.enabledMap.size() != 0) {
			listener.activity.enabledMap.clear();
			listener.activity.adapter.notifyDataSetChanged();
		}
		listener.activity.effectManager.setAppDrawerEffect(item.type,
				true);
		Intent data = new Intent();
		data.putExtra("effect_appdraw_type",
				item.type);
		// -1 is the value of Activity.RESULT_OK.
		listener.activity.setResult(
				-1, data);
		listener.activity.finish();

	}
}
